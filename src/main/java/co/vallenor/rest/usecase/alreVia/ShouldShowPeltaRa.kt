/*
 * Decides which bedtime reminder onboarding, if any, to show for one device by running an ordered
 * decision over six observed flows. These flows carry the scheduled AlreViaCard time, the
 * completed onboarding step, the reminder-shown flag, a per-product routine null state, cue
 * visibility and premium status. When the reminder is reported shown, the decision also records
 * the onboarding step as completed.
 */
package co.vallenor.rest.usecase.alreVia

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.AlreViaRepository
import app.api.OnboardingRepository
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.cue.ShouldShowCue
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.util.extensions.combineSixFlows
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

class ShouldShowPeltaRa(
    private val eventRepository: ScheduledEventRepository,
    private val alreViaRepository: AlreViaRepository,
    private val onboardingStepsRepository: OnboardingRepository,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    subscriberUseCase: GetSubscriberInfo,
    private val macAddress: String,
    private val product: HBProduct,
    private val shouldShowCue: ShouldShowCue,
) {

    /**
     * Result of invoke: None hides the reminder, FirstShowingReminder applies when nothing is
     * scheduled or a routine null state is active, and SecondShowingReminder applies once the
     * scheduled time has passed.
     */
    enum class BedtimeOnboardingType {
        None,
        FirstShowingReminder,
        SecondShowingReminder
    }

    /**
     * True once the bedtime reminder step is among the completed onboarding steps, after which
     * invoke returns None.
     */
    private val onboardingStepShown = onboardingStepsRepository.observeCompletedSteps()
        .map { it.contains(OnboardingStep.BEDTIME_REMINDER_ONBOARDING) }

    private val pendingOneTimeEvents: Flow<List<PendingOneTimeEvent>> =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * Drops repeated equal premium values before they reach the combined flow in invoke.
     */
    private val subscriberInfo = subscriberUseCase.hasPremiumFlow.distinctUntilChanged()

    private suspend fun markStepShown() {
        onboardingStepsRepository.completeStep(OnboardingStep.BEDTIME_REMINDER_ONBOARDING)
    }

    private fun showingRoutineNullState(): Flow<Boolean> {
        return pendingOneTimeEvents
            .map { events ->
                when (product) {
                    // On RESTORE_IOT the null state needs both quiz events pending; either one
                    // alone yields false.
                    HBProduct.RESTORE_IOT -> {
                        val userJustFinishedThirdPartyOnboarding =
                            events.contains(PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ) &&
                                    events.contains(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ)

                        userJustFinishedThirdPartyOnboarding
                    }

                    HBProduct.RESTORE_V4 -> {
                        events.contains(PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING)
                    }

                    else -> {
                        false
                    }
                }
            }
    }

    /**
     * Checks run in a fixed order, so earlier flags win: a shown reminder or a completed step
     * returns None before the null state is considered, and the null state is decided before the
     * cue or the schedule. For example, a non-premium user in the null state gets
     * FirstShowingReminder even while a cue is showing.
     */
    operator fun invoke(): Flow<BedtimeOnboardingType> {
        return combineSixFlows(
            eventRepository
                .observeEventsByType(macAddress)
                .map { it[ScheduledEventType.AlreViaCard] },
            onboardingStepShown,
            alreViaRepository.observeReminderShown(),
            showingRoutineNullState(),
            shouldShowCue.shouldShow(),
            subscriberInfo
        ) { lastShown, stepOnboardingShown, reminderShown, routineNullState, alertShowing, hasPremium ->
            if (reminderShown) {
                // Records the step as completed, so the step flag also reflects that the reminder
                // was seen.
                markStepShown()
                return@combineSixFlows BedtimeOnboardingType.None
            }
            if (stepOnboardingShown) {
                return@combineSixFlows BedtimeOnboardingType.None
            }
            if (routineNullState) {
                if (hasPremium) {
                    return@combineSixFlows BedtimeOnboardingType.None
                }
                return@combineSixFlows BedtimeOnboardingType.FirstShowingReminder
            }

            if (alertShowing) {
                return@combineSixFlows BedtimeOnboardingType.None
            }

            // The map has no AlreViaCard entry, so the reminder has never been scheduled
            // and the first showing applies.
            if (lastShown == null) {
                return@combineSixFlows BedtimeOnboardingType.FirstShowingReminder
            }
            // lastShown is the scheduled AlreViaCard instant; while it lies in the future the
            // reminder is not yet due, and once now reaches it the second showing applies.
            if (Clock.System.now() < lastShown) {
                return@combineSixFlows BedtimeOnboardingType.None
            }
            return@combineSixFlows BedtimeOnboardingType.SecondShowingReminder
        }
    }
}
