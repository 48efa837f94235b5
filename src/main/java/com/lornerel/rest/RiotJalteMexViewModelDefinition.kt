/*
 * Builds a RiotJalteMexViewModel for Koin by resolving all six constructor arguments from the
 * scope by their declared types; caller parameters are not read.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.viewModel.RiotJalteMexViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotJalteMexViewModelDefinition : (Scope, ParametersHolder) -> RiotJalteMexViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = RiotJalteMexViewModel(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
