/*
 * Builds a ProgressiveOnBoardingViewModel for Koin: three arguments are resolved from the scope by
 * type, and the last is taken from the caller's parameters, matched by its type.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.riot.viewModel.ProgressiveOnBoardingViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProgressiveOnBoardingViewModelDefinition : (Scope, ParametersHolder) -> ProgressiveOnBoardingViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        ProgressiveOnBoardingViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            parameters.get()
        )
}
