/*
 * Builds the home-screen section for the sleep part of a bedtime routine, turning routine,
 * playback and pending-event flows into a stream of MomentState. Pending one-time events decide
 * whether the step quiz is done. The first Routine2 supplies the steps, and the earliest matching
 * enabled alarm supplies the end text for steps that play until an alarm. bedtimeSleepTopItems
 * turns these into either an onboarding card or one item per trailing enabled sleep step.
 * addMoreItem and state build on those items, and step callbacks navigate, start playback, or
 * write delete prompts and loading flags into mutableUiState.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.device.state.PlaybackState
import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.momentConfigurationType
import co.vallenor.rest.usecase.device.PlayObvaLor
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.logging.LogAppControl
import co.vallenor.rest.usecase.logging.LogNullStateTapped
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteZalteLio
import co.vallenor.util.extensions.combine3
import co.vallenor.util.extensions.combine6
import co.vallenor.util.extensions.flowFrom
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentContainerLineType
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import app.common.ContextCoroutineScope
import device.StepEnd
import immutable.immutableListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.z
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import momentui.MomentAction
import momentui.MomentButton
import momentui.MomentContainerStyle
import momentui.MomentItem
import momentui.MomentState
import steps.timedStepDuration
import timeformat.fromTime
import timeformat.scheduleDayOf

/**
 * Moment for the sleep phase; the optional today parameter fixes the date used to match alarms,
 * defaulting to the current date when the object is built.
 */
class BedtimeSleepMoment(
    macAddress: String,
    private val product: HBProduct,
    routines: Flow<List<BaseRoutine>>,
    playingRoutineFlow: Flow<PlaybackState.RoutinePlaying?>,
    playObvaLor: PlayObvaLor,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val deleteZalteLio: DeleteZalteLio,
    override val viewModelScope: CoroutineScope,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    private val logRoutineDeleted: LogRoutineDeleted,
    private val logNullStateTapped: LogNullStateTapped,
    private val logAppControl: LogAppControl,
    private val deviceCoroutineScope: ContextCoroutineScope,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    navigationEvents: (MomentNavigation) -> Unit,
    private val today: LocalDate = Clock.System.todayIn(TimeZone.a()),
) : Moment() {
    override val sectionLabel: StringSource = StringSource.fromRes(R.string.bedtime_step_sleep)
    private val sectionIcon = ImageSource.fromDrawable(R.drawable.ic_sleep_moment)

    /**
     * Pending one-time events for this device, read by the quiz flag, the headboard check and the
     * sleep-quiz branch below.
     */
    private val pendingEvents = getPendingOneTimeEventsUseCase.execute(macAddress).z()

    /**
     * Starts as null until the first event list arrives, then becomes true once
     * RESTORE_SLEEP_STEP_QUIZ is no longer pending; consumers filter out the null so they wait for
     * a real answer.
     */
    private val stepQuizCompleted: StateFlow<Boolean?> =
        pendingEvents
            .map { !it.contains(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ) }
            .stateIn(viewModelScope, SharingStarted.c(), null)

    /**
     * Optional remote copy for the onboarding card; when it or its title or body is missing, the
     * card falls back to the bundled string resources.
     */
    private val sleepOnboardingCard =
        flowFrom {
            getMomentOnboardingCardCopy.execute(product)
        }
    /**
     * Only the first Routine2 in the list is used and any later ones are ignored; emits null when
     * the list has none, and mapLatest drops stale work when a new list arrives.
     */
    private val recurringRoutine =
        routines
            .z()
            .mapLatest { items -> items.firstOrNull { it is Routine2 } as? Routine2 }

    // Earliest enabled alarm that repeats on today's weekday or is set once for tomorrow.
    private val singleRoutine =
        routines
            .z()
            .mapLatest { items ->
                val tomorrow = today.plus(DatePeriod(days = 1))

                // Because && binds tighter than ||, an alarm with no days must also fall on
                // tomorrow, while an alarm with days only needs today's weekday; for example, a
                // Monday repeat qualifies on a Monday and a one-off for Tuesday qualifies on that
                // same Monday. Among matches, the earliest time wins, and the result is null if
                // none match.
                items
                    .filterIsInstance<Alarm>()
                    .filter { alarm ->
                        alarm.isEnabled && (alarm.schedule.days.contains(scheduleDayOf(today.h())) || alarm.schedule.days.isEmpty() && alarm.time.b() == tomorrow)
                    }
                    .minByOrNull { it.time }
            }

    /**
     * Emits nothing until a Routine2 exists and the quiz flag is known, so no onboarding card is
     * ever built from a placeholder routine.
     */
    private val bedtimeSleepItem =
        combine3(
            recurringRoutine.filterNotNull(),
            stepQuizCompleted.filterNotNull(),
            sleepOnboardingCard,
        ) { routine, stepQuizCompleted, newContent ->
            MomentItem.Onboarding(
                MomentItemId.Key("SLEEP"),
                newContent?.content?.title?.let { StringSource.fromText(it) } ?: StringSource.fromRes(R.string.set_up_sleep_sound),
                newContent?.content?.body?.let { StringSource.fromText(it) } ?: StringSource.fromRes(R.string.set_sleep_sound_body),
                ImageSource.fromDrawable(R.drawable.ic_setup_sleep_moment),
                immutableListOf(
                    MomentButton.Primary {
                        // The tap is logged before navigating; the setup route gets the quiz flag
                        // and the routine's total step count, not only its sleep steps.
                        logNullStateTapped.log(product, RoutineType.ROUTINE, EditPhaseType.SLEEP)

                        navigationEvents(
                            sleepSetupNavigation(
                                product,
                                stepQuizCompleted,
                                routine.id,
                                routine.steps.size,
                            ),
                        )
                    },
                ),
                MomentThemeType.Dark,
            )
        }

    /**
     * Emits only after every source has emitted; because bedtimeSleepItem waits for a Routine2,
     * the section stays empty while no such routine exists.
     */
    override val bedtimeSleepTopItems: Flow<List<MomentItem>> =
        combine6(
            recurringRoutine,
            playingRoutineFlow,
            isEditMode,
            bedtimeSleepItem.filterNotNull(),
            pendingEvents,
            singleRoutine,
        ) { recurringRoutine, playingRoutine, isEditing, bedtimeSleepItem, pendingEvents, singleRoutine ->
            val isSleepQuizPending = pendingEvents.contains(PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ)
            // True when either V4 headboard hardware onboarding event is pending; each step item
            // receives it.
            val isDeviceOnHeadboard = hasHeadboardOnboarding(pendingEvents)
            // Shared subtitle for steps that end with the alarm: "plays until tap" when no alarm
            // qualifies, otherwise the label joined with the alarm's formatted time.
            val stepTitle =
                if (singleRoutine == null) {
                    StringSource.fromRes(R.string.plays_until_tap)
                } else {
                    val alarmTime = StringSource.fromTime(singleRoutine.time)
                    StringSource.join(
                        StringSource.fromRes(R.string.plays_until),
                        alarmTime,
                    )
                }

            // A pending sleep quiz hides all steps and shows only the onboarding card.
            if (isSleepQuizPending) {
                return@combine6 listOf(bedtimeSleepItem)
            }

            // playingRoutine.stepNumber counts from 1 while step indices count from 0, so
            // stepNumber 3 highlights index 2. The value is null when nothing plays or another
            // routine is playing.
            val targetSelectedStep =
                if (playingRoutine?.routine?.id != recurringRoutine?.id || playingRoutine == null) {
                    null
                } else {
                    playingRoutine.stepNumber - 1
                }
            // Only playback of this routine counts as Playing or Paused; playback of any other
            // routine reads as NotPlaying.
            val playingState =
                when {
                    playingRoutine == null -> Moment.MomentPlayingState.NotPlaying
                    recurringRoutine != null && playingRoutine.routine.id == recurringRoutine.id ->
                        if (playingRoutine.pausedState == PausedState.Paused) {
                            Moment.MomentPlayingState.Paused
                        } else {
                            Moment.MomentPlayingState.Playing
                        }
                    else -> Moment.MomentPlayingState.NotPlaying
                }

            // Each step keeps its original routine index. For steps [WIND_DOWN, SLEEP on, SLEEP
            // off, SLEEP on], the trailing run is indices 1 to 3, and filtering leaves 1 and 3.
            val remainingSteps =
                recurringRoutine
                    ?.steps
                    .orEmpty()
                    .mapIndexed { index, step -> index to step }
                    .takeLastWhile { (_, step) -> step.type == StepType.SLEEP } // Only the trailing sleep steps are shown here
                    .filter { it.second.isEnabled }
            // First and last kept indices drive the connectors. In the example, index 1 shows only
            // a bottom connector and index 3 only a top one. An empty list gives 0 for both, but
            // then no items are built.
            val firstEnabled = remainingSteps.firstOrNull()?.first ?: 0
            val lastEnabled = remainingSteps.lastOrNull()?.first ?: 0

            // One item per kept sleep step, mapped using the step's original index in the routine.
            val currentStep =
                remainingSteps
                    .map { (index, stepContent) ->
                        val routineId = recurringRoutine!!.id
                        // Legacy configurations show no subtitle. Otherwise timed steps show a
                        // short duration, or none if timedStepDuration returns null, alarm-ended
                        // steps show stepTitle, and track-ended steps show a fixed label.
                        val stepDuration =
                            if (!configurationType().isNotLegacy()) {
                                null
                            } else {
                                when (stepContent.end) {
                                    is StepEnd.Timed ->
                                        timedStepDuration(stepContent.end, stepContent.endValue)
                                            ?.let { duration ->
                                                StringSource.fromDuration(duration, StringSource.DurationStyle.Short)
                                            }

                                    StepEnd.UntilAlarm -> stepTitle

                                    StepEnd.UntilTrackEnds ->
                                        StringSource.fromRes(
                                            R.string.until_track_ends,
                                        )
                                }
                            }
                        // Recomputed from product for every step; the value depends only on
                        // product.
                        val configuration = configurationType()

                        stepContent.toMomentItem(
                            routineId = routineId,
                            stepIndex = index,
                            playingStepIndex = targetSelectedStep,
                            playingState = playingState,
                            showTopConnector = index > firstEnabled,
                            showBottomConnector = index < lastEnabled,
                            showDivider = index < lastEnabled,
                            isEditMode = isEditing,
                            subtitle = stepDuration,
                            theme = MomentThemeType.Dark,
                            onClick = {
                                navigationEvents(
                                    MomentNavigation.EditStep(
                                        EditableParams.Step.Edit(
                                            index,
                                            recurringRoutine.id,
                                            EditPhaseType.SLEEP,
                                            EditFormType.BEDTIME_ROUTINE_STEP,
                                        ),
                                    ),
                                )
                            },
                            onExitEditMode = { isEditMode.value = false },
                            onPlay = { playRoutineId, stepIndex ->
                                viewModelScope.launch {
                                    // Logging runs on viewModelScope while playback is launched
                                    // separately on deviceCoroutineScope, so the two jobs run
                                    // independently.
                                    logAppControl.log(
                                        product,
                                        AppControlAction.START_ROUTINE,
                                        pageViewSource = PageViewSource.HomePage,
                                        editPhaseType = EditPhaseType.SLEEP,
                                    )
                                }
                                deviceCoroutineScope.launch {
                                    // Starts the routine at the tapped step index, which is the
                                    // step's original index within the whole routine.
                                    playObvaLor.execute(playRoutineId, stepIndex)
                                }
                            },
                            onDelete = { deleteRoutineId, stepIndex ->
                                val current = mutableUiState.value
                                mutableUiState.value =
                                    if (recurringRoutine.steps.size == 1) {
                                        // A routine with one step in total gets the last-step
                                        // prompt instead of a delete confirmation. The check
                                        // counts all steps, not just sleep steps.
                                        current.copy(prompt = lastStepPrompt())
                                    } else {
                                        // The step is deleted only when the user confirms, with
                                        // the log sent first; until then only the prompt is stored
                                        // in mutableUiState.
                                        current.copy(
                                            prompt =
                                                deletePrompt(
                                                    onConfirm = {
                                                        logRoutineDeleted.log(
                                                            product,
                                                            recurringRoutine,
                                                            EditPhaseType.SLEEP,
                                                            PageViewSource.HomePage,
                                                        )
                                                        deleteStep(stepIndex, routines, deleteRoutineId, true, deleteZalteLio)
                                                    },
                                                ),
                                        )
                                    }
                            },
                            onMove = { moveRoutineId, stepIndexOriginal, stepIndexNew ->
                                viewModelScope.launch {
                                    // The loading flag covers the suspending moveStep call and is
                                    // cleared once it returns; each write copies the latest
                                    // uiState so other fields are kept.
                                    mutableUiState.value = mutableUiState.value.copy(isLoading = true)
                                    moveStep(stepIndexOriginal, stepIndexNew, routines, moveRoutineId, true, replaceObvaLor)
                                    mutableUiState.value = mutableUiState.value.copy(isLoading = false)
                                }
                            },
                            isHeadboardOnboarding = isDeviceOnHeadboard,
                            configurationType = configuration,
                        )
                    }

            // When every trailing sleep step is disabled or none exist, the onboarding card is
            // shown instead of an empty list.
            if (currentStep.isEmpty()) {
                listOf(bedtimeSleepItem)
            } else {
                currentStep
            }
        }

    /**
     * Waits for a Routine2 and a known quiz flag. Tapping opens the same setup route as the
     * onboarding card's button.
     */
    override val addMoreItem: Flow<MomentAction> =
        combine3(
            bedtimeSleepTopItems,
            recurringRoutine.filterNotNull(),
            stepQuizCompleted.filterNotNull(),
        ) { steps, routine, stepQuizCompleted ->
            val text = StringSource.fromRes(R.string.add_step_button)
            // Counts displayed items, and that count includes the single onboarding card when it
            // is shown. Four sleep steps leave the button enabled, while five disable it.
            val isEnabled = steps.size < 5
            val icon = IconResource.fromIcon(
                R.drawable.ic_settings_add,
            )
            MomentAction.AddStep(
                text,
                isEnabled,
                icon,
            ) {
                navigationEvents(
                    sleepSetupNavigation(
                        product,
                        stepQuizCompleted,
                        routine.id,
                        routine.steps.size,
                    ),
                )
            }
        }

    /**
     * Built on first access and reused after that. It emits only after the items, uiState and the
     * add action have all emitted.
     */
    override val state: Flow<MomentState> by lazy {
        combine(
            bedtimeSleepTopItems,
            uiState,
            addMoreItem,
        ) { items, uiState, action ->
            val theme = MomentThemeType.Dark
            MomentState(
                title = sectionLabel,
                items = items,
                isLoading = uiState.isLoading,
                prompt = uiState.prompt,
                footerAction =
                    when (product) {
                        // Only RESTORE_IOT also places the add-step action in the footer; every
                        // product gets it as action.
                        HBProduct.RESTORE_IOT -> action
                        else -> null
                    },
                action = action,
                theme = theme,
                containerStyle = MomentContainerStyle(theme, MomentContainerLineType.Transition),
                isLegacy = configurationType().isLegacy(),
            )
        }
    }

    /**
     * Derived from product on each call, so legacy and non-legacy checks stay consistent for a
     * given instance.
     */
    protected fun configurationType(): MomentConfigurationType = momentConfigurationType(product)

    /**
     * Either the V4 bedtime or the V4 morning hardware onboarding event counts; the list is
     * scanned for each.
     */
    private fun hasHeadboardOnboarding(pendingEvents: List<PendingOneTimeEvent>): Boolean =
        pendingEvents.contains(PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING) ||
            pendingEvents.contains(PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING)
}
