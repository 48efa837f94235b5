/*
 * Builds a RiotHardwareOnBoardingViewModel whose source comes from the caller's parameters. The
 * device manager and analytics manager are resolved from the Koin scope by type.
 */
package app.di2

import com.lornerel.rest.feature.onboarding.viewModel.RiotHardwareOnBoardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelFactory :
    (Scope, ParametersHolder) -> RiotHardwareOnBoardingViewModel by ({ scope, params ->
        RiotHardwareOnBoardingViewModel(
            deviceManager = scope.get(),
            analyticsManager = scope.get(),
            source = params.get()
        )
    })
