/*
 * Runs a setup flow with a persona quiz, then shows suggested unwind, sleep and morning
 * audio-and-light pairs as swipeable card pages with preview, and saves the chosen pairs plus an
 * optional alarm as scheduled routines. Quiz answers collect in internalQuizState; submitQuiz
 * saves them and, on success, picks a persona from the sleep-habit answer. At creation the view
 * model fetches suggestions for the current persona and rebuilds the card pages each time
 * selectedAudioId emits. Card swipes write into selectedRoutines, and card taps build a draft
 * preview. Save requests come in through the onAction callback stored in saveUiState, and pending
 * screen events are cleared as each part succeeds or when the quiz is skipped.
 */
package lorvinia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.OnboardingQuizSkipTracker
import app.api.DeviceStateSource
import app.common.DaySchedule
import app.common.toRawValue
import app.content.playback.PreviewingContent
import app.content.usecase.FetchSuperContent
import app.di.DebugOptionsDataStore
import app.events.ClearPendingEvent
import app.onboarding.ui2.CreateAlarmState
import app.onboarding.ui2.SaveStatus
import app.preview.PreviewStateSupport
import app.routine.Alarm
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.SleepProfile
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.UpdateResult
import app.sounds.AudioLightCombo
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.util.kotlin.toDateTimeToday
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.QuestionAndAnswer
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.contentIdsMatch
import com.lornerel.rest.R
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import logging.AppLogger
import onboarding3.GetSuggestedRoutineByPersona
import onboarding3.RestoreV4GetBedtimeRoutineSteps
import onboarding3.RestoreV4GetMorningRoutineStepsUseCase
import onboarding3.SaveQuiz
import onboarding3.SuggestedRoutines
import onboarding4.RestorePremiumHwOnboardingViewModel.OnboardingMode
import quiz3.PersonaCardState
import quiz3.toPersonaCardState
import quiz3.QuizAnswer
import quiz3.QuizBank
import quiz3.QuizItem
import quiz3.QuizQuestion

class LorviNiaSetupViewModel internal constructor(
    private val deviceManager: NightlightDeviceManager<*>,
    private val defaultSunriseAlarmRepository: DeviceStateSource,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val defaultMorningRoutineSteps: RestoreV4GetMorningRoutineStepsUseCase,
    private val getSuggestedRoutineByPersona: GetSuggestedRoutineByPersona,
    private val saveQuiz: SaveQuiz,
    previewStateSupport: PreviewStateSupport,
    private val fetchSuperContent: FetchSuperContent,
    private val clearPendingEvent: ClearPendingEvent,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val getBedtimeRoutineSteps: RestoreV4GetBedtimeRoutineSteps,
    private val logLorviNiaSkipped: OnboardingQuizSkipTracker,
    debugOptionsDataStore: DebugOptionsDataStore
) : ViewModel() {

    /**
     * Progress of the quiz submission only; routine and alarm saves report through saveUiState's
     * SaveStatus instead.
     */
    enum class SavingState {
        None, Saving, Success
    }

    /**
     * Holds the answers given so far and whether the quiz was skipped; submitQuiz and
     * selectPersonaFromQuiz both read it.
     */
    private val internalQuizState = MutableStateFlow(InternalQuizState())
    private val savingState = MutableStateFlow(SavingState.None)
    /**
     * Started eagerly so that skipPersonaQuiz reads a current value; it reads false until the data
     * store emits.
     */
    val debugFlag = debugOptionsDataStore.showSkipOnboarding.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Re-emits whenever either source changes, but only the saving state is copied in; the three
     * quiz items always come from QuizViewState's defaults.
     */
    val quizViewState: StateFlow<QuizViewState> = combine(
        internalQuizState,
        savingState
    ) { _, saving -> QuizViewState(saving = saving) }
        .stateIn(viewModelScope, SharingStarted.Lazily, QuizViewState())

    private val recommendedRoutinesState: MutableStateFlow<RecommendedRoutinesState> = MutableStateFlow(
        RecommendedRoutinesState()
    )
    val recommendedRoutinesStateFlow: StateFlow<RecommendedRoutinesState> = recommendedRoutinesState

    /**
     * Only written by onCardSelected; each emission makes fetchRecommendedRoutines rebuild all
     * three pages.
     */
    private val selectedAudioId = MutableStateFlow<ContentId?>(null)

    // Selected unwind, sleep and morning moment, in that order
    private val selectedRoutines = mutableListOf<AudioLightCombo>()

    /**
     * The preview holder only sees non-null drafts, so setting this to null does not reach it.
     */
    private val draftAlarm = MutableStateFlow<PreviewingContent?>(null)
    private val previewStateHolder = previewStateSupport.createPreviewState(
        draftAlarm.filterNotNull(),
        viewModelScope
    )

    /**
     * Starts as MidnightContemplator, and fetchRecommendedRoutines reads it once at creation, so a
     * later change made by selectPersonaFromQuiz does not refetch suggestions here.
     */
    private val selectedPersona = MutableStateFlow(SleepProfile.MidnightContemplator)

    val quizViewStateFlow = selectedPersona.map { it.toPersonaCardState() }
        .stateIn(viewModelScope, SharingStarted.Lazily, PersonaCardState())

    private val sleepMode = MutableStateFlow(OnboardingMode.Full)
    val sleepModeFlow: StateFlow<OnboardingMode>
        get() = sleepMode

    /**
     * Carries the chosen time, days, picker visibility, save status and the onAction callback that
     * the save screen calls back through.
     */
    private val saveUiState = MutableStateFlow(CreateAlarmState())
    val saveUiStateFlow: StateFlow<CreateAlarmState> = saveUiState

    /**
     * resetSaveState must run first so that onAction is set before the UI reads saveUiState; the
     * fetch then runs for the life of viewModelScope because its collect does not return.
     */
    init {
        resetSaveState()
        viewModelScope.launch { fetchRecommendedRoutines() }
    }

    /**
     * Clears the same four quiz events that the save steps would otherwise clear one by one on
     * success.
     */
    fun skipPersonaQuiz() {
        // Clear all Restore events associated with the persona quiz
        clearPendingEvent(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
        clearPendingEvent(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
        clearPendingEvent(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        clearPendingEvent(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)

        internalQuizState.value = internalQuizState.value.copy(
            skippedPersonaQuiz = true,
        )

        // closeOnSkip copies the debug flag as read at this moment, so it is false if the data
        // store has not emitted yet.
        saveUiState.value = saveUiStateFlow.value.copy(closeOnSkip = debugFlag.value)
    }

    /**
     * index is a position in QuizQuestion.entries and throws if it is out of range. Answering the
     * same question again replaces the earlier answer, so picking two choices for index 1 keeps
     * only the second.
     */
    fun selectQuizAnswer(index: Int, selectedChoiceId: String) {
        val quiz = QuizQuestion.entries[index]
        val answer = QuizAnswer.fromAnswerId(selectedChoiceId)
        val modifiedList = internalQuizState.value.selectedQuizAndAnswers.toMutableMap()
        modifiedList[quiz] = answer
        internalQuizState.update { it.copy(selectedQuizAndAnswers = modifiedList) }
    }

    /**
     * The state is copied before launching, so answers changed while the save is running are not
     * part of this submission.
     */
    fun submitQuiz() {
        savingState.value = SavingState.Saving
        val submittedQuiz = internalQuizState.value
        viewModelScope.launch {
            val result = coroutineScope {
                saveQuiz(
                    submittedQuiz.selectedQuizAndAnswers.map { (question, answer) ->
                        QuestionAndAnswer(question.questionId, answer.answerId)
                    }
                )
            }
            // On failure the status goes back to None so the user can submit again. On success the
            // persona is chosen before the status becomes Success.
            savingState.value = when (result) {
                UpdateResult.SUCCESS -> {
                    selectPersonaFromQuiz()
                    clearPendingEvent(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
                    SavingState.Success
                }
                else -> {
                    SavingState.None
                }
            }
        }
    }

    /**
     * Each of the three suggestion lists must be non-empty, because first() throws on an empty
     * list. The appended defaults fill indexes 0, 1 and 2, which the swipe callbacks and
     * saveAllRoutines rely on.
     */
    private suspend fun fetchRecommendedRoutines() {
        val suggestedRoutines = getSuggestedRoutineByPersona.fetchSuggestedRoutine(selectedPersona.value)
        selectedRoutines += listOf(
            suggestedRoutines.unwind.first(),
            suggestedRoutines.sleep.first(),
            suggestedRoutines.morningMoment.first()
        )

        // Suspends for as long as viewModelScope lives. Every emission rebuilds all three pages
        // and marks as selected the card whose sound matches the current draft's sound.
        selectedAudioId.collect { audioId ->
            val previewingContent = draftAlarm.value
            val pages = listOf(
                buildUnwindPage(suggestedRoutines, previewingContent?.soundContent?.contentId),
                buildSleepPage(suggestedRoutines, previewingContent?.soundContent?.contentId),
                buildMorningPage(suggestedRoutines, previewingContent?.soundContent?.contentId),
            )
            recommendedRoutinesState.value = recommendedRoutinesState.value.copy(
                recommendedRoutinesPages = pages
            )
        }
    }

    /**
     * Needs a SleepHabit answer: with none, first() throws NoSuchElementException, and an answer
     * outside the five listed ends in error(). For example, LookingAtPhoneInBed selects Escapist.
     */
    private fun selectPersonaFromQuiz() {
        val quizState = internalQuizState.value
        val sleepHabitQuestion = quizState.selectedQuizAndAnswers.filter { it.key == QuizQuestion.SleepHabit }.values.first()
        val suggestedPersona = when (sleepHabitQuestion) {
            QuizAnswer.StressingOutBeforeSleep -> SleepProfile.MidnightContemplator
            QuizAnswer.LookingAtPhoneInBed -> SleepProfile.Escapist
            QuizAnswer.StayingUpTooLate -> SleepProfile.MoonsCompanion
            QuizAnswer.OverworkingSnoozeButton -> SleepProfile.Hibernator
            QuizAnswer.DoingWellAlready -> SleepProfile.SweetDreamer
            else -> error("Quiz answer not valid for question")
        }
        selectedPersona.value = suggestedPersona
    }

    /**
     * Tapping a card toggles its preview, and swiping to position i stores unwind[i] in slot 0 of
     * selectedRoutines.
     */
    private fun buildUnwindPage(
        recommendedRoutines: SuggestedRoutines,
        selectedAudioId: ContentId?
    ): RoutinePage.Unwind {
        val routineCards = recommendedRoutines.unwind.map { combo ->
            combo.createRoutineCard(
                togglePreview = { scope -> onCardSelected(combo, scope) },
                selectedAudioId = selectedAudioId
            ) { i ->
                selectedRoutines[0] = recommendedRoutines.unwind[i]
            }
        }
        return RoutinePage.Unwind(
            routineContent = LorviNiaRoutineContent(
                selectionText = StringSource.fromResource(R.string.premium_onboarding_unwind_selection_text),
                contentCards = routineCards
            )
        )
    }

    /**
     * Same pattern as the unwind page: swiping to position i stores sleep[i] in slot 1.
     */
    private fun buildSleepPage(
        recommendedRoutines: SuggestedRoutines,
        selectedAudioId: ContentId?
    ): RoutinePage.Sleep {
        val routineCards = recommendedRoutines.sleep.map { combo ->
            combo.createRoutineCard(
                togglePreview = { scope -> onCardSelected(combo, scope) },
                selectedAudioId = selectedAudioId
            ) { i ->
                selectedRoutines[1] = recommendedRoutines.sleep[i]
            }
        }
        return RoutinePage.Sleep(
            routineContent = LorviNiaRoutineContent(
                selectionText = StringSource.fromResource(R.string.premium_onboarding_sleep_selection_text),
                contentCards = routineCards
            )
        )
    }

    /**
     * Same pattern again: swiping to position i stores morningMoment[i] in slot 2.
     */
    private fun buildMorningPage(
        recommendedRoutines: SuggestedRoutines,
        selectedAudioId: ContentId?
    ): RoutinePage.Morning {
        val routineCards = recommendedRoutines.morningMoment.map { combo ->
            combo.createRoutineCard(
                togglePreview = { scope -> onCardSelected(combo, scope) },
                selectedAudioId = selectedAudioId
            ) { i ->
                selectedRoutines[2] = recommendedRoutines.morningMoment[i]
            }
        }
        return RoutinePage.Morning(
            routineContent = LorviNiaRoutineContent(
                selectionText = StringSource.fromResource(R.string.premium_onboarding_morning_selection_text),
                contentCards = routineCards
            ),
        )
    }

    /**
     * Turns one audio-and-light pair into card state. Title, description and optional theme come
     * from the sound, and images come from both the sound and the light.
     */
    private fun AudioLightCombo.createRoutineCard(
        togglePreview: (CoroutineScope) -> Unit,
        selectedAudioId: ContentId?,
        onSwipe: (Int) -> Unit
    ): ContentCardState {
        val title = StringSource.literal(sound.title)
        val description = StringSource.literal(sound.description)
        val theme = sound.theme?.let { StringSource.literal(it) }
        // Goes through contentIdsMatch on a nullable id, so with no selection the card is shown
        // unselected.
        val isSelected = selectedAudioId.contentIdsMatch(sound.id)
        val audioImage = ImageSource2.fromUrl(sound.imageUrl.toUrl())
        val lightImage = ImageSource2.fromUrl(light.imageUrl.toUrl())
        return ContentCardState(
            audioImage,
            lightImage,
            title,
            description,
            theme,
            isSelected,
            { scope -> togglePreview(scope) },
            { index -> onSwipe(index) }
        )
    }

    /**
     * Tapping the card whose sound is already in the draft clears both the selection and the
     * draft. Tapping any other card selects it and then builds a new draft from its fetched
     * content. Both paths run in the scope the card passes in.
     */
    private fun onCardSelected(audioLightCombo: AudioLightCombo, scope: CoroutineScope) {

        if (draftAlarm.value?.soundContent?.contentId.contentIdsMatch(audioLightCombo.sound.id)) {
            scope.launch {
                selectedAudioId.update { null }
                previewStateHolder.show()
                draftAlarm.update { null }
            }
        } else {
            scope.launch {
                selectedAudioId.update { audioLightCombo.sound.id }
                // The draft starts at 0.4 volume and full brightness, both converted with
                // toRawValue.
                val volume = toRawValue(0.4f)
                val brightness = toRawValue(1f)
                // Both content fetches suspend one after the other, and the new draft is published
                // only after both return.
                val sound = fetchSuperContent.fetchContent(audioLightCombo.sound.id, SoundContent2::class)
                val color = fetchSuperContent.fetchContent(audioLightCombo.light.id, ColorItem::class)
                draftAlarm.value = PreviewingContent(
                    colorContent = color,
                    brightness = brightness,
                    soundContent = sound,
                    volume = volume
                )
                previewStateHolder.dismiss()
            }
        }
    }

    /**
     * Replaces only onAction, so the selected time, days and save status stay as they are.
     * ResetSavingState calls this again.
     */
    private fun resetSaveState() {
        saveUiState.update { it.copy(onAction = ::handleAlarmAction) }
    }


    /**
     * Every action runs in its own coroutine on viewModelScope, so two quick save taps can start
     * two overlapping saves.
     */
    private fun handleAlarmAction(action: Action) {
        viewModelScope.launch {
            when (action) {
                Action.SaveAllRoutines -> {
                    saveAllRoutines(skipAlarm = true)
                }
                Action.SaveAllRoutinesAndAlarm -> {
                    saveAllRoutines(skipAlarm = false)
                }
                is Action.ShowTimePicker -> {
                    saveUiState.update {
                        it.copy(showTimePicker = action.show)
                    }
                }

                is Action.UpdateSelectedDays -> {
                    saveUiState.update {
                        it.copy(selectedDays = DaySchedule(action.dayFlags))
                    }
                }
                is Action.UpdateSelectedTime -> {
                    // hourMinute is (hour, minute): (7, 30) gives 07:30, and an out-of-range hour
                    // or minute makes LocalTime throw.
                    saveUiState.update {
                        it.copy(selectedTime = LocalTime(action.hourMinute.first, action.hourMinute.second))
                    }
                }
                Action.ResetSavingState -> {
                    resetSaveState()
                }
            }
        }
    }

    /**
     * Starts from the device's default alarm, found by the device MAC address, and keeps
     * everything except the schedule, which becomes the selected time today and the selected days.
     * The alarm then gets fixed sound and color content.
     */
    private suspend fun saveAlarm(): UpdateResult {
        savingState(SaveStatus.Saving)
        // With no default alarm, the alarm save fails.
        val defaultAlarm = defaultSunriseAlarmRepository.getDefaultAlarm(deviceManager.stateMachine.macAddress)
            ?: return UpdateResult.UNKNOWN_ERROR
        val state = saveUiState.value

        val modifiedAlarm = defaultAlarm.copy(
            schedule = Alarm.TimeData(
                startTime = state.selectedTime.toDateTimeToday(),
                daysOfWeek = state.selectedDays
            )
        )

        val morningRoutineWithEverything = defaultMorningRoutineSteps
            .applyContentOn(
                alarm = modifiedAlarm,
                soundId = ContentId.ContentfulContentId("5Gu98dmPlZRom4ssAkuGiG"),
                colorId = ContentId.ContentfulContentId("RXrfRx7PZMSdlswAKpKvq")
            )

        // The routine is saved through createOrReplace, and the morning-routine quiz event is
        // cleared only on success.
        val result = createOrReplaceObvaLor.createOrReplace(morningRoutineWithEverything, true)

        if (result == UpdateResult.SUCCESS) {
            clearPendingEvent(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        }

        return result
    }

    /**
     * All three selections are read before the first suspension, so swipes made during the save do
     * not change what is stored. The steps run in order: alarm if requested, then bedtime, then
     * morning moment. A failure is only logged and does not stop the later steps. Each slot must
     * already be filled by fetchRecommendedRoutines, or indexing throws.
     */
    private suspend fun saveAllRoutines(skipAlarm: Boolean) {
        val selectedUnwind = selectedRoutines[0]
        val selectedSleep = selectedRoutines[1]
        val selectedMorningMoment = selectedRoutines[2]
        savingState(SaveStatus.Saving)
        if (!skipAlarm) {
            showSaveError(saveAlarm(), "Saving Alarm in Premium Onboarding failed")
        }
        showSaveError(saveUnwindAndSleep(selectedSleep, selectedUnwind), "Saving Bedtime Routine in Premium Onboarding failed")
        showSaveError(saveMorningMoment(selectedMorningMoment), "Saving Morning Moment in Premium Onboarding failed")
        // Set once all steps have run, whatever their results.
        savingState(SaveStatus.Success)
    }

    /**
     * Saves only the alarm, with the same Saving and then Success status pair as saveAllRoutines.
     */
    private suspend fun saveJustAlarm() {
        savingState(SaveStatus.Saving)
        showSaveError(saveAlarm(), "Saving Alarm in Premium Onboarding failed")
        savingState(SaveStatus.Success)
    }

    /**
     * A function that shares its name with the savingState flow; its calls resolve here and write
     * SaveStatus into saveUiState, not into the quiz flow.
     */
    private fun savingState(state: SaveStatus) {
        saveUiState.update { it.copy(savingState = state) }
    }

    /**
     * SUCCESS does nothing. Each other listed result sends errorMessage to the remote debug log,
     * and nothing is shown in the UI.
     */
    private fun showSaveError(saveAlarmResult: UpdateResult, errorMessage: String) {
        when (saveAlarmResult) {
            UpdateResult.SUCCESS -> { }
            UpdateResult.TIMEOUT,
            UpdateResult.UNKNOWN_ERROR,
            UpdateResult.REQUIRES_STOPPING,
            UpdateResult.OVERLAPPING_STEPS,
            UpdateResult.MINIMUM_ENABLED_LIMIT,
            UpdateResult.MAX_STEPS_ENABLED,
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME -> {
                AppLogger.logDebug(remoteLog = true, message = { errorMessage })
            }
        }
    }

    /**
     * Keeps every field of the existing morning routine and replaces only its steps with ones
     * built from the chosen sound and light.
     */
    private suspend fun saveMorningMoment(morningMoment: AudioLightCombo): UpdateResult {
        // Takes the first emission of the flow and then the first routine in it. Fails if no
        // MorningRoutine is scheduled.
        val oldMorningRoutine = getAllScheduledRoutinesUseCase
            .invoke(MorningRoutine::class).first().firstOrNull() ?: return UpdateResult.UNKNOWN_ERROR
        val morningIds = defaultMorningRoutineSteps.getMorningRoutineSteps(
            morningMoment.sound.id,
            morningMoment.light.id
        )
        val newMorningRoutine = oldMorningRoutine.copy(steps = morningIds)
        val result = createOrReplaceObvaLor.createOrReplace(newMorningRoutine, true)
        if (result == UpdateResult.SUCCESS) {
            clearPendingEvent(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        }
        return result
    }

    /**
     * Builds one step list from both sounds, with sleep passed first, and on success clears the
     * sleep and unwind quiz events together.
     */
    private suspend fun saveUnwindAndSleep(sleep: AudioLightCombo, unwind: AudioLightCombo): UpdateResult {
        val sleepSoundId = sleep.sound.id
        val unwindSoundId = unwind.sound.id
        // Fails if no Routine2 is scheduled. The sleep and unwind sounds both go into this one
        // bedtime routine.
        val oldSleepRoutine = getAllScheduledRoutinesUseCase
            .invoke(Routine2::class).first().firstOrNull() ?: return UpdateResult.UNKNOWN_ERROR
        val steps = getBedtimeRoutineSteps(sleepSoundId, unwindSoundId)
        val newSleepRoutine = oldSleepRoutine.copy(steps = steps)
        val result = createOrReplaceObvaLor.createOrReplace(newSleepRoutine, true)
        if (result == UpdateResult.SUCCESS) {
            clearPendingEvent(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ)
            clearPendingEvent(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
        }
        return result
    }

    /**
     * The answer map holds at most one answer per question, because the map key is the question.
     */
    data class InternalQuizState(
        val skippedPersonaQuiz: Boolean = false,
        val selectedQuizAndAnswers: Map<QuizQuestion, QuizAnswer> = emptyMap(),
    )

    /**
     * The three quiz items are built from QuizBank defaults, and only saving changes after
     * construction.
     */
    data class QuizViewState(
        val firstQuestionAndAnswers: QuizItem = QuizBank.buildSleepGoalItem(),
        val secondQuestionAndAnswers: QuizItem = QuizBank.buildSleepHabitItem(),
        val thirdQuestionAndAnswers: QuizItem = QuizBank.buildTimeAvailableItem(),
        val saving: SavingState = SavingState.None
    )

    /**
     * Three empty pages in unwind, sleep, morning order, matching the slot order of
     * selectedRoutines, until the first rebuild.
     */
    data class RecommendedRoutinesState(
        val recommendedRoutinesPages: List<RoutinePage> = listOf(
            RoutinePage.Unwind(),
            RoutinePage.Sleep(),
            RoutinePage.Morning()
        ),
    )

    /**
     * The commands the save screen sends through onAction; handleAlarmAction handles every
     * subtype.
     */
    sealed class Action {
        /**
         * hourMinute holds the hour first and the minute second.
         */
        data class UpdateSelectedTime(val hourMinute: Pair<Int, Int>) : Action()
        /**
         * dayFlags is passed straight to DaySchedule.
         */
        data class UpdateSelectedDays(val dayFlags: List<Boolean>) : Action()
        data class ShowTimePicker(val show: Boolean) : Action()
        data object ResetSavingState : Action()
        data object SaveAllRoutines : Action()
        data object SaveAllRoutinesAndAlarm : Action()
    }
}
