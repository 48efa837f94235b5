/*
 * Derives which rating prompt a device should see by combining its scheduled event times with the
 * shared submitted state. A submitted Support or Complete state overrides the schedule, while
 * Pending defers to it. The schedule check looks at the tenured window before the initial one and
 * deletes expired event pairs as it goes, so the repository's update stream can emit again after a
 * read.
 */
package co.vallenor.rest.usecase.lorviRen

import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.model.ScheduledEventType.HideLorviRenPrompt
import co.vallenor.rest.domain.model.ScheduledEventType.ShowLorviRenPrompt
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class ShouldShowLorviRen(
    private val eventRepository: ScheduledEventRepository,
    private val submitted: LorviRenSubmitted,
    private val macAddress: String
) {

    /**
     * Branches are tried in order and the first match wins. For example, if the initial hide time
     * has passed and the tenured show time is still ahead, the initial pair is deleted and None is
     * returned.
     */
    private suspend fun calculatePendingState(eventMap: Map<ScheduledEventType, Instant>): LorviRenPromptType {
        // Every comparison below is strict, so a time exactly equal to a show or hide instant
        // falls outside that window.
        val now = Clock.System.now()

        val showEvent = eventMap[ShowLorviRenPrompt]
        val hideEvent = eventMap[HideLorviRenPrompt]

        val showPromptTenured = eventMap[ScheduledEventType.ShowLorviRenTenuredPrompt]
        val hidePromptTenured = eventMap[ScheduledEventType.HideLorviRenTenuredPrompt]

        return when {
            // Post tenured prompt, clear events and don't show prompt
            hidePromptTenured != null && now > hidePromptTenured -> {
                eventRepository.deleteScheduledEvents(
                    macAddress,
                    setOf(ScheduledEventType.ShowLorviRenTenuredPrompt, ScheduledEventType.HideLorviRenTenuredPrompt)
                )
                LorviRenPromptType.None
            }
            // The tenured window counts as open only when both tenured times exist and now lies
            // strictly between them.
            showPromptTenured != null
                    && now > showPromptTenured
                    && hidePromptTenured != null
                    && now < hidePromptTenured -> {
                LorviRenPromptType.PendingTenured
            }


            // Post initial prompt, clear events and don't show a prompt
            hideEvent != null
                    && now > hideEvent
                    && showPromptTenured != null
                    && now < showPromptTenured -> {
                eventRepository.deleteScheduledEvents(
                    macAddress,
                    setOf(ShowLorviRenPrompt, HideLorviRenPrompt)
                )
                LorviRenPromptType.None
            }
            // This branch is also reached when the initial hide time has passed but no tenured
            // show is scheduled, and in that case it still yields PendingInitial.
            showEvent != null && now > showEvent -> {
                LorviRenPromptType.PendingInitial
            }


            else -> LorviRenPromptType.None
        }
    }

    // Flow only updates if event or submitted changes
    fun observePromptType(): Flow<LorviRenPromptType> = combine(
        eventRepository.getScheduledEventsWithUpdates(macAddress).map { calculatePendingState(it) },
        submitted
    ) { eventPendingType, state ->
        when (state) {
            // If not submitted, calculate pending state from schedule
            is SubmitState.Pending -> eventPendingType
            is SubmitState.Support -> LorviRenPromptType.Support
            is SubmitState.Complete -> LorviRenPromptType.Complete
        }
    }

    /**
     * None, PendingInitial and PendingTenured come from the schedule, while Support and Complete
     * come only from the submitted state.
     */
    enum class LorviRenPromptType {
        None, Complete, PendingInitial, Support, PendingTenured
    }

}
