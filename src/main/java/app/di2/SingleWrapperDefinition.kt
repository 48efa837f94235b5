package app.di2

import app.events.ClearPendingEvent
import app.onboarding4.AlarmToggleOnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Only ClearPendingEvent is resolved from the scope. Any parameters passed are ignored.
 */
object SingleWrapperDefinition : (Scope, ParametersHolder) -> AlarmToggleOnboardingViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AlarmToggleOnboardingViewModel {
        return AlarmToggleOnboardingViewModel(
            clearPendingEvent = scope.get<ClearPendingEvent>(),
        )
    }
}
