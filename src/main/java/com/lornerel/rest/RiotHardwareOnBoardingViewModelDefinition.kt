/*
 * Builds a RiotHardwareOnBoardingViewModel for Koin from two scope dependencies resolved by type
 * plus one value the caller must supply in its parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.onboarding.viewModel.RiotHardwareOnBoardingViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RiotHardwareOnBoardingViewModelDefinition : (Scope, ParametersHolder) -> RiotHardwareOnBoardingViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        RiotHardwareOnBoardingViewModel(
            scope.get(),
            scope.get(),
            parameters.get()
        )
}
