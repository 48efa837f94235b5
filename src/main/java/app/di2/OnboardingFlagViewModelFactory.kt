/*
 * Builds a RestoreIotHardwareOnBoardingViewModel. interactive is the only value taken from the
 * caller's parameters, while the device manager, analytics manager and device state emitter come
 * from the scope.
 */
package app.di2

import com.lornerel.rest.feature.onboarding.viewModel.RestoreIotHardwareOnBoardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingFlagFactory :
    (Scope, ParametersHolder) -> RestoreIotHardwareOnBoardingViewModel by ({ scope, params ->
        RestoreIotHardwareOnBoardingViewModel(
            deviceManager = scope.get(),
            analyticsManager = scope.get(),
            interactive = params.get(),
            deviceStateEmitter = scope.get(),
        )
    })
