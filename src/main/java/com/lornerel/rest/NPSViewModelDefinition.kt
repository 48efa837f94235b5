/*
 * Builds an NPSViewModel for Koin from two scope dependencies resolved by their declared types,
 * ignoring passed parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.nps.viewModel.NPSViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NPSViewModelDefinition : (Scope, ParametersHolder) -> NPSViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        NPSViewModel(
            scope.get(),
            scope.get()
        )
}
