/*
 * Emits whether the premium quiz card should show, recomputed whenever scheduled routines, premium
 * status or the device's pending one-time events change. Because the three flows are combined,
 * nothing is emitted until each has produced a value. As a side effect, the onboarding flag is
 * cleared when the first routine has an unwind step.
 */
package quiz2

import co.vallenor.rest.domain.model.ScreenFlag
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import paywall2.GetSubscriberInfo
import app.routine.Routine2
import app.routine.StepType
import app.obvalor.GetAllScheduledRoutinesUseCase

class ShouldShowPremiumQuizCard(
    private val macAddress: String,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val subscriberUseCase: GetSubscriberInfo,
    private val getPendingOneTimeEventsUseCase: PendingEventsQuery,
    private val clearPendingEvent: ClearPendingEvent,
) {
    operator fun invoke(): Flow<Boolean> =
        combine(
            getAllScheduledRoutinesUseCase.invoke(type = Routine2::class),
            subscriberUseCase.hasPremiumFlow,
            getPendingOneTimeEventsUseCase.observePendingEvents(macAddress),
        ) { routines, isPremium, pendingEvents ->
            val hasLorviNiaFlag =
                pendingEvents?.contains(ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_SEEN) == true
            // Only the first routine is checked; this is null when there are no routines or its
            // steps list is null.
            val isUnwindRoutine =
                routines.firstOrNull()?.steps?.any { it.stepType == StepType.UNWIND }
            if (hasLorviNiaFlag && isUnwindRoutine == true) {
                clearPendingEvent(ScreenFlag.RESTORE_V4_PREMIUM_ONBOARDING_SEEN)
            }
            // A null isUnwindRoutine fails the == false check, so having no routines yields false.
            if (isPremium && hasLorviNiaFlag && isUnwindRoutine == false) {
                true
            } else {
                false
            }
        }
}
