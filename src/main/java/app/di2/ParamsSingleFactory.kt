/*
 * Builds RestorePremiumHwOnboardingViewModel with onboardingMode taken from the caller's
 * parameters and four collaborators taken from the scope.
 */
package app.di2

import onboarding4.RestorePremiumHwOnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * If no onboardingMode is passed at injection, params.get() throws.
 */
internal val ParamsSingleFactory: (Scope, ParametersHolder) -> RestorePremiumHwOnboardingViewModel =
    { scope, params ->
        RestorePremiumHwOnboardingViewModel(
            onboardingMode = params.get(),
            deviceStateEmitter = scope.get(),
            clearPendingEvent = scope.get(),
            previewStateSupport = scope.get(),
            getAllRoutines = scope.get()
        )
    }
