/*
 * Emits which bedtime-reminder prompt, if any, to show for one device by combining five flows into
 * one AlreViaState stream. The inputs are the device's latest AlreViaCard timestamp, the completed
 * onboarding steps, the reminder's enabled flag, the pending one-time events and the cue check.
 * When the reminder is enabled, collecting the flow also completes the onboarding step, so that
 * check suppresses the prompt on later emissions.
 */
package app.alrevia

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.model.ScreenFlag
import app.usecase.cue.ShouldShowCue
import app.events.PendingEventsQuery
import co.vallenor.util.extensions.combineFiveFlows
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import app.api.DeviceRecordStore
import app.api.OnboardingRepository
import app.api.ReminderRepository

class ShouldShowPeltaRa(
    private val eventRepository: DeviceRecordStore,
    private val alreViaRepository: ReminderRepository,
    private val onboardingStepsRepository: OnboardingRepository,
    private val getPendingOneTimeEventsUseCase: PendingEventsQuery,
    private val macAddress: String,
    private val product: Product,
    private val shouldShowCue: ShouldShowCue,
) {
    /**
     * True once BEDTIME_REMINDER_ONBOARDING is among the completed steps, which is the same step
     * markPeltaRaShown writes.
     */
    private val peltaRaCompleted: Flow<Boolean> =
        onboardingStepsRepository.observeCompletedSteps().map { steps ->
            steps.contains(OnboardingStep.BEDTIME_REMINDER_ONBOARDING)
        }
    private val pendingOneTimeEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)

    private suspend fun markPeltaRaShown() {
        onboardingStepsRepository.completeStep(OnboardingStep.BEDTIME_REMINDER_ONBOARDING)
    }

    /**
     * A null pending list counts as empty, giving false. RESTORE_IOT needs both quiz flags, so a
     * list holding only the unwind quiz flag yields false; other products always yield false.
     */
    private fun routineNullStateFlow() = pendingOneTimeEvents.map { pending ->
        val events = pending.orEmpty()
        when (product) {
            Product.RESTORE_V4 -> ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING in events
            Product.RESTORE_IOT -> ScreenFlag.RESTORE_UNWIND_STEP_QUIZ in events &&
                ScreenFlag.RESTORE_SLEEP_STEP_QUIZ in events
            else -> false
        }
    }

    /**
     * The first true branch wins, so an enabled reminder suppresses the prompt before any other
     * condition is checked.
     */
    fun observeReminderState(): Flow<AlreViaState> =
        combineFiveFlows(
            eventRepository.observeLatestTimestamps(macAddress).map { items ->
                items[ScheduledEventType.AlreViaCard]
            },
            peltaRaCompleted,
            alreViaRepository.observeEnabled(),
            routineNullStateFlow(),
            shouldShowCue(),
        ) { alreViaCardShownTimestamp, peltaRaCompleted, isEnabled, routineIsNull, showAppTourInterstitial ->
            when {
                // Reminder is enabled, mark onboarding as shown.
                isEnabled -> {
                    // Runs on every combined emission while the reminder is enabled, completing
                    // the step again each time.
                    markPeltaRaShown()
                    AlreViaState.None
                }

                // Bedtime reminder onboarding step is completed.
                peltaRaCompleted -> {
                    AlreViaState.None
                }

                // Routine null state is showing.
                routineIsNull -> {
                    AlreViaState.None
                }

                // Cue should be shown.
                showAppTourInterstitial -> AlreViaState.None

                // No reminder card shown yet.
                alreViaCardShownTimestamp == null -> AlreViaState.FirstShowingReminder

                // Current time is before the reminder card timestamp.
                Clock.System.now() < alreViaCardShownTimestamp -> AlreViaState.None

                else -> AlreViaState.SecondShowingReminder
            }
        }

    /**
     * FirstShowingReminder means no AlreViaCard timestamp exists yet; SecondShowingReminder means
     * the stored timestamp is no longer in the future.
     */
    enum class AlreViaState {
        None,
        FirstShowingReminder,
        SecondShowingReminder,
    }
}
