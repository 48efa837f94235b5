/*
 * Builds RestoreV4BedtimeHWOnboardingViewModel from the device MAC and five unqualified scope
 * lookups, ignoring caller parameters.
 */
package app.di2

import co.vallenor.rest.domain.device.state.DeviceState
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import onboarding4.RestoreV4BedtimeHWOnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo

internal object ScopedSummaryDefinition : Function2<Scope, ParametersHolder, RestoreV4BedtimeHWOnboardingViewModel> {
    /**
     * getDeviceMac() runs before any lookup. DeviceState is the same type that
     * ScopedDestructuredDefinition passes as deviceStateEmitter, and the pending-event pair
     * matches the tooltip definitions. All of these types must be resolvable from the scope this
     * is invoked with.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): RestoreV4BedtimeHWOnboardingViewModel = RestoreV4BedtimeHWOnboardingViewModel(
            macAddress = scope.getDeviceMac(),
            getPendingOneTimeEventsUseCase = scope.get(PendingEventsQuery::class, null, null) as PendingEventsQuery,
            getSubscriberInfo = scope.get(GetSubscriberInfo::class, null, null) as GetSubscriberInfo,
            deviceStateEmitter = scope.get(DeviceState::class, null, null) as DeviceState,
            logOnboardingStepViewed = scope.get(OnboardingStepViewLogger::class, null, null) as OnboardingStepViewLogger,
            clearPendingEvent = scope.get(ClearPendingEvent::class, null, null) as ClearPendingEvent
    )
}
