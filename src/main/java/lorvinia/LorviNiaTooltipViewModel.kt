/*
 * Decides whether a one-time tooltip is shown for the given address. It is shown only when that
 * address's pending screen flags contain the tooltip flag but not the quiz flag, and the
 * subscriber has premium. Dismissing clears the tooltip flag.
 */
package lorvinia

import androidx.lifecycle.ViewModel
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import paywall2.GetSubscriberInfo

class LorviNiaTooltipViewModel(
    macAddress: String,
    private val clearPendingEvent: ClearPendingEvent,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    getSubscriberInfo: GetSubscriberInfo,
) : ViewModel() {

    /**
     * Null emissions are dropped, so showTooltip stays silent until a real flag list arrives.
     */
    private val pendingEvents: Flow<List<ScreenFlag>> =
        getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).filterNotNull()

    /**
     * Re-evaluated whenever either flow emits. For example, flags [tooltip] with premium give
     * true, and adding the quiz flag gives false.
     */
    val showTooltip: Flow<Boolean> =
        pendingEvents.combine(getSubscriberInfo.hasPremiumFlow) { screenFlags, hasPremium ->

            screenFlags.contains(element = ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_TOOLTIP) &&
                    !screenFlags.contains(element = ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ) &&
                    hasPremium
        }

    fun dismissTooltip() {
        clearPendingEvent(ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_TOOLTIP)
    }
}
