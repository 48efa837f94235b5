package co.vallenor.rest.usecase.paywall

import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.lorvotix.GetLorvoTixWithUpdates
import co.vallenor.util.extensions.combineThreeFlows
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock

/**
 * Monitors and determines which prompt should be shown (or None).
 */
class GetActiveBottomSheetPromptWithUpdates(
    getSubscriberInfo: GetSubscriberInfo,
    scheduledEventRepository: ScheduledEventRepository,
    getLorvoTixWithUpdates: GetLorvoTixWithUpdates,
    macAddress: String,
) {

    val activePrompt: Flow<BottomSheetPromptType> = combineThreeFlows(
        getSubscriberInfo.subscriberInfoFlow,
        scheduledEventRepository.getScheduledEventsWithUpdates(macAddress),
        getLorvoTixWithUpdates.observeLorvoTix(macAddress),
    ) { deviceState, scheduledEvents, lorvoTixInfo ->
        val isDismissed = deviceState.isDismissed()
        // Read only when an input flow emits; time passing alone does not re-evaluate the prompt.
        val now = Clock.System.now()
        // With no scheduled upsell event, eventDate equals now, so the next check yields None.
        val eventDate = scheduledEvents[ScheduledEventType.ShowUpsellBottomSheet] ?: now

        // Dismissal is checked first, so it wins even after the scheduled time has passed.
        when {
            //there is a dismissed state and we are in it
            isDismissed -> {
                BottomSheetPromptType.None
            }
            // the scheduled show time has not passed yet
            now <= eventDate -> {
                BottomSheetPromptType.None
            }
            // the scheduled time has passed -- the device phase decides which prompt
            else -> {
                // A known device phase gives Upsell; a null phase gives AgeCollection.
                if (lorvoTixInfo != null) {
                    BottomSheetPromptType.Upsell
                } else {
                    BottomSheetPromptType.AgeCollection
                }
            }
        }
    }
}
