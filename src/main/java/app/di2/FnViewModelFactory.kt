/*
 * Builds a RestoreV4OnboardingNavViewModel from four scope-resolved dependencies: the
 * subscriber-info source and three onboarding logging collaborators. Caller parameters are unused.
 */
package app.di2

import onboarding4.RestoreV4OnboardingNavViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FnViewModelFactory :
    (Scope, ParametersHolder) -> RestoreV4OnboardingNavViewModel by ({ scope, _ ->
        RestoreV4OnboardingNavViewModel(
            getSubscriberInfo = scope.get(),
            logOnboardingStepSkipped = scope.get(),
            logOnboardingStepViewed = scope.get(),
            logOnboardingRoutineSelected = scope.get(),
        )
    })
