package app.syratra

import app.api.AppPreferences
import app.api.DeviceRecordStore
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

internal class ShouldShowLorviRen(
    private val eventRepository: DeviceRecordStore,
    private val configRepository: AppPreferences,
    private val submitted: LorviRenSubmittedFlow,
    private val macAddress: String
) {
    enum class PendingState {
        None,
        Complete,
        PendingInitial,
        Support,
        PendingTenured
    }

    /**
     * Checks run in order and the first match wins: tenured expiry, then a due tenured prompt,
     * then cleanup between prompts, then the initial prompt.
     */
    private suspend fun calculatePendingState(eventMap: Map<ScheduledEventType, Instant>): PendingState {
        val now = Clock.System.now()

        val pendingInitial = eventMap[ScheduledEventType.ShowLorviRenPrompt]
        val initialSubmitted = eventMap[ScheduledEventType.HideLorviRenPrompt]
        val pendingTenured = eventMap[ScheduledEventType.ShowLorviRenTenuredPrompt]
        val tenuredSubmitted = eventMap[ScheduledEventType.HideLorviRenTenuredPrompt]

        // handle expiration
        if (tenuredSubmitted != null && now > tenuredSubmitted) {
            // the tenured submission time has passed; clear the tenured events.
            eventRepository.clearRecordsOfTypes(macAddress, listOf(ScheduledEventType.ShowLorviRenTenuredPrompt, ScheduledEventType.HideLorviRenTenuredPrompt))
            return PendingState.None
        }

        // tenured prompt is due and its submission time has not passed yet
        if (configRepository.isCustomerLoveDay45Enabled) {
            if (pendingTenured != null && now > pendingTenured) {
                // The tenured prompt applies only strictly between its show and hide times, and
                // only with the day-45 remote flag on.
                if (tenuredSubmitted != null && now < tenuredSubmitted) return PendingState.PendingTenured
            }
        }

        if (configRepository.isCustomerLoveDay45Enabled) {
            if (initialSubmitted != null && now > initialSubmitted) {
                if (pendingTenured != null && now < pendingTenured) {
                    // we are between the initial and tenured prompts, both initial types have been sent and marked as submitted. clean up.
                    eventRepository.clearRecordsOfTypes(macAddress, listOf(ScheduledEventType.ShowLorviRenPrompt, ScheduledEventType.HideLorviRenPrompt))
                    return PendingState.None
                }
            }
        }

        // Reached even with the day-45 remote flag off, so the initial prompt does not depend on that
        // flag.
        return if (pendingInitial != null && now > pendingInitial) PendingState.PendingInitial else PendingState.None
    }

    operator fun invoke(): Flow<PendingState> = combine(
        eventRepository.observeLatestTimestamps(macAddress).map { calculatePendingState(it) },
        submitted
    ) { pendingState, lorviRenSubmitted ->
        when (lorviRenSubmitted) {
            // A submitted rating overrides the timestamps: Negative becomes Support and Positive
            // becomes Complete, whatever the records say.
            LorviRenSubmitResult.Pending -> pendingState
            LorviRenSubmitResult.Negative -> PendingState.Support
            LorviRenSubmitResult.Positive -> PendingState.Complete
        }
    }
}
