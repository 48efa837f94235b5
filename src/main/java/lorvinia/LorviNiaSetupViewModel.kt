/*
 * Runs an onboarding setup screen's quiz answers, recommended routine selection and alarm settings
 * as separate state flows, and saves the quiz through SaveQuiz. At construction, the combined quiz
 * and routine state is watched, and every change is merged into the stored recommended routines.
 * UI alarm actions go through handleAlarmAction. That method updates the alarm state, or sets the
 * onboarding mode and picks one of two save paths. A successful save hands control back through
 * onCompleteRoutines.
 */
package lorvinia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.OnboardingSkipType
import app.common.DaySchedule
import app.onboarding.ui2.CreateAlarmState
import app.obvalor.UpdateResult
import app.util.kotlin.localTimeOf
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.QuestionAndAnswer
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import onboarding4.RestorePremiumHwOnboardingViewModel.OnboardingMode
import quiz3.QuizBank
import quiz3.QuizQuestion

class LorviNiaSetupViewModel(
    private val setAvailableRoutines: SetAvailableRoutines,
    private val saveQuiz: SaveQuiz,
    private val onboardingMode: MutableStateFlow<OnboardingMode?>,
    private val scheduledEventLogger: ScheduledSunriseEventLogger,
    initialSelectedRoutineContentIds: List<ContentId>,
    private val onCompleteRoutines: () -> Unit,
    private val onLaunchPracticeRoutine: (ContentId) -> Unit,
    onLogSunriseEvent: (ViewedSunriseOnboardingNotificationPage) -> Unit,
) : ViewModel() {

    /**
     * Starts from the routine ids passed in, so the first combined emission already carries them.
     */
    private val recommendedRoutinesState: MutableStateFlow<RecommendedRoutinesState> =
        MutableStateFlow(
            RecommendedRoutinesState(
                selectedRoutineContentIds = initialSelectedRoutineContentIds,
            ),
        )

    private val internalQuizState: MutableStateFlow<InternalQuizState> =
        MutableStateFlow(InternalQuizState())

    /**
     * Null means no save is running; only saveAllRoutinesAndAlarm writes to this flow.
     */
    private val saving: MutableStateFlow<SavingState?> = MutableStateFlow<SavingState?>(null)

    /**
     * Both inputs are StateFlows, so combine emits at once and again after any change to either,
     * rebuilding all three answers from the answer map.
     */
    private val quizViewState: Flow<LorviNiaQuizState> = combine(
        internalQuizState,
        recommendedRoutinesState,
    ) { quizState, recommendedRoutines ->
        LorviNiaQuizState(
            sleepGoal = QuizBank.findAnswer(
                QuizBank.sleepGoal,
                quizState.selectedQuizAndAnswers[QuizQuestion.SleepGoal]?.answerId,
            ),
            sleepHabit = QuizBank.findAnswer(
                QuizBank.sleepHabit,
                quizState.selectedQuizAndAnswers[QuizQuestion.SleepHabit]?.answerId,
            ),
            timeAvailable = QuizBank.findAnswer(
                QuizBank.timeAvailable,
                quizState.selectedQuizAndAnswers[QuizQuestion.TimeAvailable]?.answerId,
            ),
            recommendedRoutinesState = recommendedRoutines,
        )
    }

    private val createAlarmState: MutableStateFlow<CreateAlarmState> =
        MutableStateFlow(CreateAlarmState())

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime. Each emission re-reads the stored routines and
            // writes back the union of the stored recommended ids and the mapped selection, so ids
            // are never removed here and duplicates collapse in the set.
            quizViewState.map(::toSelectedRoutines).collect { selectedRoutines ->
                val existing = setAvailableRoutines.getAvailableRoutines()

                setAvailableRoutines.setAvailableRoutines(
                    recommendedRoutineContentIds =
                        existing.recommendedContentIds.toSet()
                            .plus(selectedRoutines.asList()),
                )
            }
        }
    }

    /**
     * On success with shouldCreateAlarm true, it completes at once. With false, it shows
     * successSaving for two more seconds first. On failure it only sets error and does not
     * navigate.
     */
    private suspend fun saveAllRoutines(shouldCreateAlarm: Boolean) {
        createAlarmState.update { current -> current.copy(savingState = Saving) }

        val quizState = internalQuizState.value
        // coroutineScope returns only after its child delay also ends. A save taking 0.5 s
        // therefore yields its result at 2 s, while a 3 s save yields at 3 s.
        val response: UpdateResult = coroutineScope {
            // Keeps the saving state visible for at least two seconds.
            launch { delay(2.seconds) }

            saveQuiz.save(
                quizAnswers = quizState.selectedQuizAndAnswers.map { (question, answer) ->
                    QuestionAndAnswer(question.questionId, answer.answerId)
                },
            )
        }

        when (response) {
            is UpdateResultsSuccess -> {
                if (shouldCreateAlarm) {
                    createAlarmState.update { current -> current.copy(savingState = null) }
                    onCompleteRoutines()
                } else {
                    createAlarmState.update { current ->
                        current.copy(savingState = null, successSaving = true)
                    }

                    delay(2.seconds)
                    onCompleteRoutines()
                }
            }
            // ResetSavingState later clears savingState only, so this error flag stays set.
            UpdateResultsFailure -> createAlarmState.update { current ->
                current.copy(savingState = null, error = true)
            }
        }
    }

    /**
     * Unlike saveAllRoutines, there is no minimum delay, and progress is reported through saving
     * rather than createAlarmState.
     */
    private suspend fun saveAllRoutinesAndAlarm() {
        saving.update { Saving }

        val response: UpdateResult =
            saveQuiz.save(
                quizAnswers = internalQuizState.value.selectedQuizAndAnswers.map { (question, answer) ->
                    QuestionAndAnswer(question.questionId, answer.answerId)
                },
            )

        when (response) {
            is UpdateResultsSuccess -> {
                saving.update { null }
                onCompleteRoutines()
            }
            UpdateResultsFailure -> {
                saving.update { Error }
            }
        }
    }

    private fun handleAlarmAction(action: CreateAlarmAction) {
        // Each action runs in its own viewModelScope coroutine, so suspending saves don't block
        // the caller and stop when the ViewModel is cleared.
        viewModelScope.launch {
            when (action) {
                is CreateAlarmAction.UpdateSelectedTime -> {
                    createAlarmState.update { current ->
                        current.copy(
                            time = localTimeOf(
                                action.hourMinute.first,
                                action.hourMinute.second,
                            ),
                        )
                    }
                }
                is CreateAlarmAction.UpdateSelectedDays -> {
                    createAlarmState.update { current ->
                        current.copy(selectedDays = DaySchedule(days = action.dayFlags))
                    }
                }
                is CreateAlarmAction.ShowTimePicker -> {
                    createAlarmState.update { current ->
                        current.copy(showTimePicker = action.show)
                    }
                }
                is CreateAlarmAction.ResetSavingState -> {
                    createAlarmState.update { current ->
                        current.copy(savingState = null)
                    }
                }
                is CreateAlarmAction.SaveAllRoutines -> {
                    // If the persona quiz was skipped, no save happens; only the skip is logged
                    // and the mode set to Full. Otherwise the mode becomes Rest and the save takes
                    // the immediate-completion branch.
                    if (internalQuizState.value.skippedPersonaQuiz) {
                        scheduledEventLogger.log(OnboardingSkipType.Full)
                        onboardingMode.value = OnboardingMode.Full
                    } else {
                        scheduledEventLogger.log(OnboardingSkipType.Alarm)
                        onboardingMode.value = OnboardingMode.Rest
                        saveAllRoutines(true)
                    }
                }
                is CreateAlarmAction.SaveAllRoutinesAndAlarm -> {
                    // The skipped case saves through saveAllRoutinesAndAlarm. The answered case
                    // logs nothing and waits on the success delay path.
                    if (internalQuizState.value.skippedPersonaQuiz) {
                        scheduledEventLogger.log(OnboardingSkipType.Persona)
                        onboardingMode.value = OnboardingMode.Alarm
                        saveAllRoutinesAndAlarm()
                    } else {
                        onboardingMode.value = OnboardingMode.Full
                        saveAllRoutines(false)
                    }
                }
            }
        }
    }
}
