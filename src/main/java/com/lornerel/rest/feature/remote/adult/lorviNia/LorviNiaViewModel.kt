/*
 * Runs a premium onboarding flow: a quiz whose sleep-habit answer picks a persona, three pages of
 * suggested routines for that persona with sound and light previews, and an alarm time and day
 * picker, followed by saving the chosen routines and, if asked, the alarm. Quiz answers collect in
 * quizState, and saveQuiz submits them; on success it sets persona and then personaSelected, which
 * the init collector turns into fetchRecommendedRoutines. That call fills selectedRoutines with
 * one combo per category and rebuilds the pages each time selectedAudioId changes. Card swipes
 * overwrite slots in selectedRoutines, and card taps start or stop previews through
 * selectedZalteLio. Alarm UI state lives in alarmState, whose callbacks lead to handleAlarmAction,
 * and the save actions read selectedRoutines, so the pages must be fetched before any save.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.fromText
import co.vallenor.rest.domain.feature.FeatureGateChecker
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.matches
import app.routine.Alarm
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.MorningRoutine
import co.vallenor.rest.domain.model.data.Persona
import app.routine.Routine2
import co.vallenor.rest.domain.repository.SunriseAlarmRepository
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.onboarding.GetSuggestedRoutineByPersona
import co.vallenor.rest.usecase.onboarding.OnboardingTracker
import co.vallenor.rest.usecase.onboarding.RestoreV4GetBedtimeRoutineSteps
import co.vallenor.rest.usecase.onboarding.RestoreV4GetMorningRoutineStepsUseCase
import co.vallenor.rest.usecase.onboarding.SaveQuiz
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.logging.OnboardingSkippedLogger
import co.vallenor.util.extensions.flowFromBlock
import co.vallenor.util.kotlin.hourToTime
import app.common.DaySchedule
import app.library2.duration
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.composables.picker.TimePickerItem
import com.lornerel.rest.feature.preview.PreviewStateSupport
import com.lornerel.rest.feature.remote.adult.lorviNia.composables.CreateAlarmSavingState
import com.lornerel.rest.feature.remote.adult.lorviNia.composables.OnboardingScreenState
import com.lornerel.rest.feature.remote.adult.lorviNia.models.QuizAnswer
import com.lornerel.rest.feature.remote.adult.lorviNia.models.QuizQuestion
import images.fromUrl
import quiz.PersonaCardState
import quiz.QuizQuestionAndAnswers
import quiz.QuizQuestionKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger2
import combos.RoutineCombo
import com.lornerel.rest.R

/**
 * Takes the device manager, the alarm repository and the routine, quiz, content and event use
 * cases that the onboarding steps call, plus the feature gate that decides whether skipping also
 * clears the pending quiz events.
 */
@Suppress("TooManyFunctions", "LongParameterList")
internal class LorviNiaViewModel(
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val defaultSunriseAlarmRepository: SunriseAlarmRepository,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val defaultMorningRoutineSteps: RestoreV4GetMorningRoutineStepsUseCase,
    private val getSuggestedRoutineByPersona: GetSuggestedRoutineByPersona,
    internal val saveQuiz: SaveQuiz,
    previewStateSupport: PreviewStateSupport,
    private val fetchSuperContent: FetchSuperContent,
    private val clearPendingEvent: ClearPendingEvent,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val getBedtimeRoutineSteps: RestoreV4GetBedtimeRoutineSteps,
    internal val logLorviNiaSkipped: OnboardingSkippedLogger,
    featureGateChecker: FeatureGateChecker,
) : ViewModel() {
    // region Skip Premium Onboarding Rollout Feature Toggle
    private val skipLorviNiaRollout = featureGateChecker.isFeatureEnabled(
        FeatureGateChecker.Feature.SkipLorviNiaRollout,
    )
    /**
     * Read once at construction, so the value stays fixed for the life of this view model.
     */
    val isSkipLorviNiaRollout: Boolean
        get() = skipLorviNiaRollout
    // endregion

    private val quizState = MutableStateFlow(InternalQuizState())
    /**
     * Progress of the quiz submission only; saving routines and the alarm is tracked separately in
     * alarmState.savingState.
     */
    private val savingStatus = MutableStateFlow(SavingStatus.None)
    /**
     * Only the saving status reaches the output, so the question fields always keep their
     * defaults. A quizState change recomputes an equal value, which stateIn does not emit again.
     */
    val quizViewState = combine(
        quizState,
        savingStatus,
    ) { _, saving ->
        QuizViewState(
            saving = saving,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, QuizViewState())

    /**
     * Starts at MidnightContemplator, so the persona card shows that persona until the quiz
     * succeeds.
     */
    private val persona = MutableStateFlow<Persona>(Persona.MidnightContemplator)
    /**
     * Gate for fetching recommendations. StateFlow skips equal values, so only the first change to
     * true reaches the init collector.
     */
    private val personaSelected = MutableStateFlow(false)
    /**
     * Eagerly started, so the card state follows every persona change even with no subscriber.
     */
    val recommendedPagesFlow = persona.map {
        PersonaCardState(persona = it)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PersonaCardState())

    /**
     * Holds the three routine pages in the order unwind, sleep, morning, the same order as the
     * slots of selectedRoutines.
     */
    private val recommendedRoutinesState = MutableStateFlow(RecommendedRoutinesState())
    val recommendedRoutinesFlow: StateFlow<RecommendedRoutinesState> = recommendedRoutinesState

    /**
     * Ambience id of the card being previewed, or null when nothing is previewed. Each change
     * rebuilds the pages so that only the matching card is marked as selected.
     */
    private val selectedAudioId = MutableStateFlow<ContentId?>(null)
    /**
     * Slot 0 is unwind, slot 1 sleep and slot 2 morning. It is empty until
     * fetchRecommendedRoutines runs, and reading a slot before then throws
     * IndexOutOfBoundsException.
     */
    private val selectedRoutines = mutableListOf<RoutineCombo>()
    /**
     * The sound and light setup being previewed. Only non-null values reach the preview state.
     */
    private val selectedZalteLio = MutableStateFlow<CueSetupState?>(null)
    /**
     * The preview reads the latest non-null setup from selectedZalteLio, so a new setup must be
     * published before startPreview.
     */
    private val previewState = previewStateSupport.createPreviewState(
        selectedZalteLio.filterNotNull(),
        viewModelScope,
    )
    /**
     * Loaded once for this device's MAC address and null until the load completes; saveAlarm
     * throws if it is still null.
     */
    private val defaultAlarm = flowFromBlock {
        defaultSunriseAlarmRepository.getDefaultAlarm(deviceManager.device.macAddress)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    /**
     * Holds the picker values, the saving state and the callbacks the screen calls.
     * setupAlarmState fills in the callbacks at construction.
     */
    private val alarmState = MutableStateFlow(OnboardingScreenState())
    val alarmStateFlow: StateFlow<OnboardingScreenState> = alarmState

    init {
        // Runs before the collector is launched, so the picker callbacks exist as soon as the view
        // model is built.
        setupAlarmState()
        viewModelScope.launch {
            // fetchRecommendedRoutines collects a StateFlow and does not return, so this coroutine
            // stays inside the first call for the rest of the scope.
            personaSelected.filter { it }.collect {
                fetchRecommendedRoutines()
            }
        }
    }

    // region Premium Onboarding specific routine page UI operations
    private fun buildMorningPage(
        routines: OnboardingTracker,
        selectedAudioId: ContentId?,
    ): OnboardingPageState = OnboardingPageState.MorningPageState(
        routineContent = RoutineContent(
            headerText = StringSource.fromResId(R.string.premium_onboarding_morning_selection_text),
            routines = routines.morning.map { combo ->
                createRoutineCard(
                    routine = combo,
                    togglePreview = {
                        onCardSelected(combo, it)
                    },
                    selectedAudioId = selectedAudioId,
                    onSwipe = {
                        selectedRoutines[2] = routines.morning[it]
                    },
                )
            },
        ),
    )

    /**
     * Same shape as the morning page, but a swipe writes slot 1 of selectedRoutines.
     */
    private fun buildSleepPage(
        routines: OnboardingTracker,
        selectedAudioId: ContentId?,
    ): OnboardingPageState = OnboardingPageState.SleepPageState(
        routineContent = RoutineContent(
            headerText = StringSource.fromResId(R.string.premium_onboarding_sleep_selection_text),
            routines = routines.sleep.map { combo ->
                createRoutineCard(
                    routine = combo,
                    togglePreview = {
                        onCardSelected(combo, it)
                    },
                    selectedAudioId = selectedAudioId,
                    onSwipe = {
                        selectedRoutines[1] = routines.sleep[it]
                    },
                )
            },
        ),
    )

    /**
     * Unwind page: it uses LoadedState as its page type, and a swipe writes slot 0 of
     * selectedRoutines.
     */
    private fun buildUnwindPage(
        routines: OnboardingTracker,
        selectedAudioId: ContentId?,
    ): OnboardingPageState = OnboardingPageState.LoadedState(
        routineContent = RoutineContent(
            headerText = StringSource.fromResId(R.string.premium_onboarding_unwind_selection_text),
            routines = routines.unwind.map { combo ->
                createRoutineCard(
                    routine = combo,
                    togglePreview = {
                        onCardSelected(combo, it)
                    },
                    selectedAudioId = selectedAudioId,
                    onSwipe = {
                        selectedRoutines[0] = routines.unwind[it]
                    },
                )
            },
        ),
    )

    /**
     * Builds one card from a combo. The image, title, subtitle and tag all come from the ambience,
     * except the second image, which comes from the focus. The card is marked selected when the
     * previewed id matches the ambience id.
     */
    private fun createRoutineCard(
        routine: RoutineCombo,
        togglePreview: (scope: CoroutineScope) -> Unit,
        selectedAudioId: ContentId?,
        onSwipe: (index: Int) -> Unit,
    ) = RoutineItem(
        ambienceImageSource = ImageSource.fromUrl(url = routine.ambience.imageUrl),
        focusImageSource = ImageSource.fromUrl(url = routine.focus.imageUrl),
        title = fromText(text = routine.ambience.title),
        subTitle = fromText(text = routine.ambience.description),
        tagText = routine.ambience.subtitle?.let(::fromText),
        selected = selectedAudioId.matches(routine.ambience.id),
        togglePreview = { scope -> togglePreview(scope) },
        onSwipe = { index -> onSwipe(index) },
    )
    // endregion Premium Onboarding specific routine page UI operations

    private fun setupAlarmState() {
        // Compare-and-set loop, so a concurrent update between reading and writing is not lost. It
        // keeps the current hour and minute and only installs the callbacks.
        do {
            val currentState = alarmState.value
            // A time change from the picker becomes an UpdateSelectedTime action, so it goes down
            // the same path as other alarm actions.
            val newState = currentState.copy(
                timePicker = TimePickerItem(
                    hour = currentState.timePicker.hour,
                    minute = currentState.timePicker.minute,
                    onTimeChanged = { hour, min ->
                        handleAlarmAction(
                            LorviNiaAction.UpdateSelectedTime(
                                hourMinute = hour to min,
                            )
                        )
                    },
                ),
                onAction = ::handleAlarmAction,
            )
        } while (!alarmState.compareAndSet(currentState, newState))
    }

    private fun setSavingState(savingState: CreateAlarmSavingState) {
        // Changes only savingState, using compare-and-set so that picker values written by other
        // coroutines are kept.
        do {
            val state = alarmState.value
            val newState = state.copy(savingState = savingState)
        } while (!alarmState.compareAndSet(state, newState))
    }

    private fun onCardSelected(
        selectedCombo: RoutineCombo,
        scope: CoroutineScope,
    ) {
        // The setup being previewed, used to tell whether this tap is on the card that is already
        // playing.
        val step = selectedZalteLio.value

        // A tap on the card already playing works as a toggle. It clears the selected id, stops
        // the preview and then clears the setup.
        if (step?.soundContent?.id.matches(id = selectedCombo.ambience.id)) {
            scope.launch {
                // Sets the id to null in a compare-and-set loop. This rebuilds the pages so that
                // no card is shown as selected.
                do {
                    val audioId = selectedAudioId.value
                } while (!selectedAudioId.compareAndSet(audioId, null))
                previewState.stopPreview()
                do {
                    val zalteLio = selectedZalteLio.value
                } while (!selectedZalteLio.compareAndSet(zalteLio, null))
            }
        } else {
            // A tap on any other card marks it selected at once, before its content is fetched, so
            // the card shows as selected while loading.
            scope.launch {
                do {
                    val audioId = selectedAudioId.value
                } while (!selectedAudioId.compareAndSet(audioId, selectedCombo.ambience.id))
                // Fixed preview levels: volume 0.4 and brightness 1.0.
                val volume = 0.4f.duration
                val brightness = 1.0f.duration
                // Fetches both contents in sequence by id: the ambience as sound and the focus as
                // colour.
                val item = CueSetupState(
                    soundContent = fetchSuperContent.fetchContent(
                        selectedCombo.ambience.id, SoundContent2::class
                    ),
                    colorContent = fetchSuperContent.fetchContent(
                        selectedCombo.focus.id, ColorItem::class
                    ),
                    brightness = brightness,
                    volume = volume,
                )
                // previewState was created from selectedZalteLio.filterNotNull(), so the step
                // is published before startPreview is called.
                selectedZalteLio.value = item
                // Starting after the assignment ensures the preview uses this setup and not the
                // previous one.
                previewState.startPreview()
            }
        }
    }

    /**
     * Needs persona to be set before it runs, since it reads persona.value once here.
     */
    private suspend fun fetchRecommendedRoutines() {
        val onboardingPages = getSuggestedRoutineByPersona.invoke(persona = persona.value)

        // Seeds the default choice for each category with the first suggestion, in the slot order
        // the swipes and saveAllRoutines use. An empty category list throws
        // NoSuchElementException.
        selectedRoutines.addAll(
            listOf(
                // Unwind
                onboardingPages.unwind.first(),
                // Sleep
                onboardingPages.sleep.first(),
                // Morning
                onboardingPages.morning.first()
            )
        )

        // StateFlow collection never completes. Each new selected id rebuilds all three pages from
        // the same suggestions, so the cards' selected flags follow the preview.
        selectedAudioId.collect {
            do {
                val pages = recommendedRoutinesState.value
                val newPages = pages.copy(
                    recommendedRoutinesPages = listOf(
                        buildUnwindPage(
                            onboardingPages,
                            it,
                        ),
                        buildSleepPage(
                            onboardingPages,
                            it,
                        ),
                        buildMorningPage(
                            onboardingPages,
                            it,
                        )
                    )
                )
            } while (!recommendedRoutinesState.compareAndSet(pages, newPages))
        }
    }

    /**
     * Logs every result other than success as a remote error with the given message. It returns
     * nothing and throws nothing, so callers go on to their next step either way.
     */
    private fun handleSaveResult(
        saveAlarmResult: RoutineResult,
        errorMessage: String,
    ) {
        when (saveAlarmResult) {
            is RoutineResult.SucceededResult -> {
            }
            RoutineResult.CancelledResult,
            RoutineResult.FailedResult,
            RoutineResult.IdleResult,
            RoutineResult.InProgressResult,
            RoutineResult.SkippedResult,
            RoutineResult.StartedResult,
            RoutineResult.TimedOutResult -> {
                // Failures are only logged here; the UI state is not changed.
                Logger2.logError(remoteLog = true) { errorMessage }
            }
        }
    }

    private suspend fun saveAlarm(): RoutineResult {
        // Any value the picker shows comes from alarmState when this runs, so the UI state is read
        // after the saving state is set.
        setSavingState(
            savingState = CreateAlarmSavingState.Saving
        )

        // Fails with IllegalArgumentException if the default alarm has not finished loading.
        val defaultAlarm = defaultAlarm.value ?: throw IllegalArgumentException(
            "Default alarm must not be null"
        )

        // Fixed content ids for the alarm: the first is taken as the audio id and the second as
        // the colour id.
        val contents = ContentId.ContentfulContentId("RXrfRx7PZMSdlswAKpKvq") to ContentId.ContentfulContentId("5Gu98dmPlZRom4ssAkuGiG")
        val (selectedAudioId, selectedColourId) = contents

        // Starts from the default alarm, using only the picker hour for the time and the day
        // picker flags for the days, applies the morning content, and saves it as a change the
        // user made.
        val saveAlarmResult = createOrReplaceObvaLor.saveRoutine(
            obvaLor = defaultMorningRoutineSteps.applyContentOn(
                obvaLor = defaultAlarm.copy(
                    startTime = Alarm.AlarmTimeData(
                        time = hourToTime(alarmState.value.timePicker.hour),
                        daysOfWeek = DaySchedule(alarmState.value.dayPicker.flags),
                    ),
                ),
                soundId = selectedColourId,
                colourId = selectedAudioId,
            ),
            userInitiatedScheduleChange = true,
        )

        // The pending morning-routine quiz event is cleared only when the save succeeds.
        if (saveAlarmResult is RoutineResult.SucceededResult) {
            clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        }

        return saveAlarmResult
    }

    /**
     * Same flow as saving everything, but it saves only the alarm. It reports Success even when
     * the save failed and the failure was only logged.
     */
    private suspend fun saveJustAlarm() {
        setSavingState(
            savingState = CreateAlarmSavingState.Saving,
        )

        val saveAlarmResult = saveAlarm()

        val errorMessage = "Saving Alarm in Premium Onboarding failed"
        handleSaveResult(saveAlarmResult, errorMessage)

        setSavingState(CreateAlarmSavingState.Success)
    }

    private suspend fun saveAllRoutines(skipAlarm: Boolean) {
        // Reads the three slots before any save, so later swipes during saving do not change what
        // is saved.
        val unwind = selectedRoutines[0]
        val sleep = selectedRoutines[1]
        val morning = selectedRoutines[2]

        setSavingState(
            savingState = CreateAlarmSavingState.Saving,
        )

        // The alarm is saved first, and only when it is not being skipped; a failure is logged and
        // the routines are still saved.
        if (!skipAlarm) {
            val saveAlarmResult = saveAlarm()

            val errorMessage = "Saving Alarm in Premium Onboarding failed"
            handleSaveResult(saveAlarmResult, errorMessage)
        }

        // Unwind and sleep are saved together as one bedtime routine.
        val saveUnwindAndSleepResult = saveUnwindAndSleep(sleep, unwind)

        val errorMessage = "Saving Bedtime Routine in Premium Onboarding failed"
        handleSaveResult(saveUnwindAndSleepResult, errorMessage)

        val saveMorningRoutineResult = saveMorningMoment(morning)

        // A NoChangeResult from the morning save is not treated as an error, so nothing is logged
        // for it.
        if (saveMorningRoutineResult !is RoutineResult.NoChangeResult) {
            val errorMessage = "Saving Morning Moment in Premium Onboarding failed"
            handleSaveResult(saveMorningRoutineResult, errorMessage)
        }

        // Set whatever the results were; failures show only in the logs.
        setSavingState(CreateAlarmSavingState.Success)
    }

    private suspend fun saveUnwindAndSleep(
        sleep: RoutineCombo,
        unwind: RoutineCombo,
    ): RoutineResult {
        val sleepAudioId = sleep.ambience.id
        val unwindAudioId = unwind.ambience.id

        // Takes the first emission and its first routine; an empty flow or an empty list throws
        // NoSuchElementException.
        val currentBedtimeRoutine = getAllScheduledRoutinesUseCase.getScheduledRoutines(
            Routine2::class
        ).first().first()

        // Replaces only the steps of the current bedtime routine, built from the sleep and unwind
        // ambience ids. The true flag marks the change as made by the user.
        val saveResult = createOrReplaceObvaLor.saveRoutine(
            currentBedtimeRoutine.copy(
                momentSteps = MomentSteps.fromList(
                    getBedtimeRoutineSteps.buildSteps(
                        sleepAudioId = sleepAudioId,
                        unwindAudioId = unwindAudioId,
                    )
                )
            ), true
        )

        // Both the sleep and unwind quiz events are cleared only on success.
        if (saveResult is RoutineResult.SucceededResult) {
            clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ)
            clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ)
        }

        return saveResult
    }

    private suspend fun saveMorningMoment(morningMoment: RoutineCombo): RoutineResult {
        // Same lookup as for bedtime: the first scheduled morning routine, and it throws if there
        // is none.
        val currentMorningRoutine = getAllScheduledRoutinesUseCase.getScheduledRoutines(
            MorningRoutine::class
        ).first().first()

        // Keeps the current morning routine and replaces its steps with ones built from the
        // combo's ambience as sound and its focus as colour.
        val saveResult = createOrReplaceObvaLor.saveRoutine(
            currentMorningRoutine.copy(
                steps = defaultMorningRoutineSteps.buildSteps(
                    soundId = morningMoment.ambience.id,
                    colourId = morningMoment.focus.id,
                ),
            ), true
        )

        if (saveResult is RoutineResult.SucceededResult) {
            clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ)
        }

        return saveResult
    }

    // region Quiz Related Actions
    private fun selectPersonaFromQuiz() {
        // Keeps only the sleep-habit answer; the persona is based on that answer alone.
        val sleepAnswer = quizState.value.selectedQuizAndAnswers.mapNotNull {
            when (it.key) {
                QuizQuestion.SleepHabit -> it.key to it.value
                else -> null
            }
        }.toMap()

        // Throws NoSuchElementException if the sleep-habit question was not answered. For example,
        // LookingAtPhoneInBed gives Escapist.
        val selectedPersona = when (sleepAnswer.values.first()) {
            QuizAnswer.StressingOutBeforeSleep -> Persona.MidnightContemplator
            QuizAnswer.LookingAtPhoneInBed -> Persona.Escapist
            QuizAnswer.StayingUpTooLate -> Persona.MoonsCompanion
            QuizAnswer.OverworkingSnoozeButton -> Persona.Hibernator
            QuizAnswer.DoingWellAlready -> Persona.SweetDreamer
            // These answers belong to other questions, so finding one as the sleep-habit answer
            // throws.
            QuizAnswer.FallAsleepEffortlessly,
            QuizAnswer.GetMoreQualitySleep,
            QuizAnswer.BlockOutDisturbances,
            QuizAnswer.BecomeAMorningPerson,
            QuizAnswer.LockInCurrentRoutine,
            QuizAnswer.NotMuch,
            QuizAnswer.TimeBeforeBed,
            QuizAnswer.TimeAtWakeUp,
            QuizAnswer.TimeForBoth,
            QuizAnswer.Unknown,
            -> throw IllegalStateException("Quiz answer not valid for question")
        }
        // Persona is set before the flag, because the fetch started by the flag reads
        // persona.value.
        persona.value = selectedPersona
        personaSelected.value = true
    }

    fun selectQuizAnswer(
        index: Int,
        selectedChoiceId: String,
    ) {
        // The index is a position in QuizQuestion.entries; an index outside it throws
        // IndexOutOfBoundsException.
        val questions = QuizQuestion.entries
        val selectedQuestion = questions[index]
        val selectedQuestionAnswer = QuizAnswer.fromId(selectedChoiceId)

        // Works on a copy of the answers, so answering the same question again replaces the
        // earlier answer.
        val selectedQuizAndAnswer = quizState.value.selectedQuizAndAnswers.toMutableMap()

        selectedQuizAndAnswer[selectedQuestion] = selectedQuestionAnswer

        // The map is built once outside the loop, and each retry writes that same map into the
        // current state.
        do {
            val quizUiState = quizState.value
            val newQuizUiState = quizUiState.copy(
                selectedQuizAndAnswers = selectedQuizAndAnswer,
            )
        } while (!quizState.compareAndSet(quizUiState, newQuizUiState))
    }

    fun saveQuiz() {
        // Set at once, before the coroutine starts, so the UI shows the saving state straight
        // away.
        savingStatus.value = SavingStatus.Saving
        // Takes a snapshot of the answers when called; answers changed while the submit runs are
        // not sent.
        val quizState = quizState.value
        viewModelScope.launch {
            val saveResult = coroutineScope {
                saveQuiz.submitQuiz(answers = quizState.selectedQuizAndAnswers)
            }

            // On success it picks the persona, which starts the fetch of recommendations, and
            // clears the sunrise-alarm quiz event. On any other result it goes back to None, so
            // the quiz can be submitted again.
            val status = if (saveResult is RoutineResult.SucceededResult) {
                selectPersonaFromQuiz()
                clearPendingEvent.clearEvents(
                    event = PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ
                )
                SavingStatus.Success
            } else {
                SavingStatus.None
            }
            savingStatus.value = status
        }
    }

    fun skipOnboardingQuiz() {
        // The four pending quiz events are cleared only when the rollout gate is on.
        if (skipLorviNiaRollout) {

            clearPendingEvent.clearEvents(
                event = PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ,
            )
            clearPendingEvent.clearEvents(
                event = PendingOneTimeEvent.RESTORE_UNWIND_STEP_QUIZ,
            )
            clearPendingEvent.clearEvents(
                event = PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ,
            )
            clearPendingEvent.clearEvents(
                event = PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ,
            )
        }

        // Marks the quiz as skipped in every case, and lets the alarm screen offer a skip only
        // when the gate is on.
        quizState.value = quizState.value.copy(skippedPersonaQuiz = true)
        alarmState.value = alarmStateFlow.value.copy(
            skipEnabled = skipLorviNiaRollout,
        )
    }

    // endregion

    internal fun handleAlarmAction(action: LorviNiaAction) {
        // Every action runs in a new coroutine, so the state changes happen after this call
        // returns and not within it.
        viewModelScope.launch {
            when (action) {
                is LorviNiaAction.UpdateSelectedDays -> {
                    // Replaces only the day flags and keeps the time and callbacks.
                    val currentState = alarmState.value

                    alarmState.value = currentState.copy(
                        dayPicker = alarmState.value.dayPicker.copy(
                            flags = action.dayFlags
                        ),
                    )
                }

                is LorviNiaAction.UpdateSelectedTime -> {
                    val currentState = alarmState.value

                    alarmState.value = currentState.copy(
                        timePicker = currentState.timePicker.copy(
                            hour = action.hourMinute.first,
                            minute = action.hourMinute.second,
                        )
                    )
                }

                is LorviNiaAction.SaveAllRoutines -> {
                    // Saves are started in their own coroutine. SaveAllRoutines skips the alarm,
                    // while SaveAllRoutinesAndAlarm saves the alarm first.
                    viewModelScope.launch {
                        saveAllRoutines(skipAlarm = true)
                    }
                }

                is LorviNiaAction.SaveAllRoutinesAndAlarm -> {
                    viewModelScope.launch {
                        saveAllRoutines(skipAlarm = false)
                    }
                }

                // Returns the saving state to None, so the save result can be cleared once the UI
                // has handled it.
                LorviNiaAction.ResetSavingState -> {
                    alarmState.value = alarmState.value.copy(savingState = CreateAlarmSavingState.None)
                }
            }
        }
    }

    /**
     * The actions the alarm screen sends through onAction or the time picker callback.
     */
    sealed class LorviNiaAction {
        /**
         * One Boolean per day, passed as given to the day picker.
         */
        data class UpdateSelectedDays(
            val dayFlags: List<Boolean>,
        ) : LorviNiaAction()

        /**
         * first is the hour and second the minute, as set by the time picker callback.
         */
        data class UpdateSelectedTime(
            val hourMinute: Pair<Int, Int>,
        ) : LorviNiaAction()

        data object SaveAllRoutinesAndAlarm : LorviNiaAction()

        data object SaveAllRoutines : LorviNiaAction()

        data object ResetSavingState : LorviNiaAction()
    }

    /**
     * The default is three empty pages in unwind, sleep and morning order, shown until the
     * recommendations are built.
     */
    data class RecommendedRoutinesState(
        val recommendedRoutinesPages: List<OnboardingPageState> = listOf(
            OnboardingPageState.LoadedState(),
            OnboardingPageState.SleepPageState(),
            OnboardingPageState.MorningPageState(),
        ),
    )

    /**
     * Answers keyed by question, at most one per question, together with whether the persona quiz
     * was skipped.
     */
    data class InternalQuizState(
        val skippedPersonaQuiz: Boolean = false,
        val selectedQuizAndAnswers: Map<QuizQuestion, QuizAnswer> = emptyMap(),
    )

    /**
     * The three questions come from QuizQuestionKeys; only saving changes, through quizViewState.
     */
    data class QuizViewState(
        val firstQuestionAndAnswers: QuizQuestionAndAnswers = QuizQuestionKeys.first(),
        val secondQuestionAndAnswers: QuizQuestionAndAnswers = QuizQuestionKeys.second(),
        val thirdQuestionAndAnswers: QuizQuestionAndAnswers = QuizQuestionKeys.third(),
        val saving: SavingStatus = SavingStatus.None,
    )

    /**
     * Status of the quiz submission: None before or after a failed submit, Saving while it runs,
     * Success after it succeeds.
     */
    enum class SavingStatus { None, Saving, Success }
}
