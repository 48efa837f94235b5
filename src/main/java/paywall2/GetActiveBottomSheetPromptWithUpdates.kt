/*
 * Combines subscriber info, the device's latest scheduled-event timestamps for the MAC address,
 * and the LorvoTix result through combineThreeFlows into a flow of the bottom-sheet prompt to
 * show.
 */
package paywall2

import app.api.DeviceRecordStore
import app.lorvotix.LorvoTixFetcher
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock

class GetActiveBottomSheetPromptWithUpdates(
    getSubscriberInfo: GetSubscriberInfo,
    scheduledEventRepository: DeviceRecordStore,
    getLorvoTixWithUpdates: LorvoTixFetcher,
    macAddress: String,
) {
    val activeBottomSheetPrompt: Flow<PaywallPrompt> = combineThreeFlows(getSubscriberInfo.subscriberInfoFlow,
        scheduledEventRepository.observeLatestTimestamps(macAddress),
        getLorvoTixWithUpdates.fetchLorvoTix(macAddress)) { subscriberInfo,
        scheduledEvents,
        lorvoTix ->

        val now = Clock.System.now()
        val upsellDisplayTarget = scheduledEvents[ScheduledEventType.ShowUpsellBottomSheet] ?: now

        when {
            // Premium members get None, as does any time up to the upsell target; a missing target
            // equals now, so it gives None too. Past it, e.g. target 10:00 and now 10:05, a
            // non-null LorvoTix gives Upsell.
            subscriberInfo.isHatchPremiumMember || now <= upsellDisplayTarget -> PaywallPrompt.None
            lorvoTix != null -> PaywallPrompt.Upsell
            else -> PaywallPrompt.AgeCollection
        }
    }
}
