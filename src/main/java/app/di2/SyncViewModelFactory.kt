/*
 * Builds a RestoreV4MorningHWOnboardingViewModel for the device whose MAC getDeviceMac returns.
 * Pending-event, subscriber, device-state, routine, preview, scheduled-event and
 * onboarding-logging dependencies are resolved from the Koin scope by parameter type, and the
 * ParametersHolder is unused.
 */
package app.di2

import onboarding4.RestoreV4MorningHWOnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyncViewModelFactory :
    (Scope, ParametersHolder) -> RestoreV4MorningHWOnboardingViewModel by ({ scope, _ ->
        RestoreV4MorningHWOnboardingViewModel(
            macAddress = scope.getDeviceMac(),
            getPendingOneTimeEventsUseCase = scope.get(),
            getSubscriberInfo = scope.get(),
            deviceStateEmitter = scope.get(),
            logOnboardingStepViewed = scope.get(),
            clearPendingEvent = scope.get(),
            getAllRoutines = scope.get(),
            previewStateSupport = scope.get(),
            scheduledEventRepository = scope.get(),
        )
    })
