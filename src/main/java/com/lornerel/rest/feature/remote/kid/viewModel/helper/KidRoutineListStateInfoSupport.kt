/*
 * Turns the kid remote's routine data into a flat list of step items, either for the touch-ring
 * view or for one day of the schedule, and handles the actions those items send back. The
 * published state is built from three or four inputs: the routine use case's flow, the device's
 * combined state, a private MutableStateFlow of UI-only state (open overflow menu, prompt,
 * navigation event and saving spinner) and, for the schedule, the selected day. Actions arrive
 * through onAction, which either updates that private state or launches save, delete, reorder or
 * play calls in the device-scoped coroutine scope. Those calls show a spinner while they run and
 * turn their RoutineResult into a prompt. Confirming the in-progress prompt repeats the same call
 * with stopping allowed.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.literalOrNull
import co.vallenor.compose.util.resources.optional
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.KidRoutine
import app.content.playback.PlayObvaLor
import app.obvalor.CreateOrReplaceObvaLor
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.SaveMode
import co.vallenor.util.extensions.combineFourFlows
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.kotlin.plusDuration
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.toColorImage
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.common.ContextCoroutineScope
import app.common.PlaybackDuration
import durationconvert.toTimeDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import menu.MenuItem
import menu.StepMenu
import app.ui5.ConsumableEvent
import obleza.KidRoutineListState
import routinelist.StepItem
import routinelist.StepMarker
import v3.ViewAction
import co.vallenor.rest.domain.model.data.RoutineSteps
import app.analytics.routineTypeOf
import soundimage.soundIcon
import stepduration.stepDurationOf
import timeformat.joined
import timeformat.timeLabel
import theme.AppColors
import theme.StatusColors
import java.time.DayOfWeek

/**
 * Keeps no routine data of its own. Routines are read only from the flows that useCases supplies,
 * and every edit goes back through one of its use cases.
 */
class KidRoutineListStateInfoSupport(
    private val useCases: RoutineListSource,
    source: RoutineSource,
    deviceStateEmitter: DeviceStateEmitter,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    private val product: HBProduct,
) {

    /**
     * Every change goes through update, so changes made from several launched coroutines are each
     * applied atomically against the latest value.
     */
    private val stateFlow = MutableStateFlow(InternalState())

    /**
     * Assigned exactly once in init from the source given at construction, so one instance always
     * serves the same view.
     */
    val state: Flow<KidRoutineListState>

    init {
        // Schedule also combines source.day, so a change of day rebuilds the list from the same
        // schedule flow. Touch ring has no day input.
        state = when (source) {
            RoutineSource.TouchRing -> combineThreeFlows(
                touchRingUseCase().invoke(),
                deviceStateEmitter.getCombinedState(),
                stateFlow,
                ::buildTouchRingState
            )

            is RoutineSource.Schedule -> combineFourFlows(
                getScheduleUseCase().invoke(),
                deviceStateEmitter.getCombinedState(),
                stateFlow,
                source.day,
                ::buildScheduleState
            )
        }
    }

    /**
     * Select, Dismiss and Navigate only change the private state. LaunchStep, Reorder and Enable
     * lead to use case calls. ShowDelete only shows a confirmation prompt, and deletion starts
     * when that prompt is confirmed.
     */
    fun onAction(action: ViewAction) {
        when (action) {
            ViewAction.None -> Unit

            is ViewAction.LaunchStep ->
                onStepPlayClicked(
                    routineId = action.routineId,
                    stepPosition = action.stepIndex,
                )

            is ViewAction.Dismiss<*> ->
                onDismissOverflowMenu(action.id)

            is ViewAction.Select<*> -> {
                val id = action.id
                // Select with an id that is not a ZalteLioId is ignored.
                if (id is ZalteLioId) {
                    stateFlow.update {
                        it.copy(overflowMenuOpen = id)
                    }
                }
            }

            is ViewAction.Navigate ->
                postNavigationEvent(action.event)

            is ViewAction.ShowDelete ->
                showDeleteRoutinePrompt(
                    playlist = action.playlist,
                    schedule = action.schedule,
                    routineId = action.routineId,
                )

            is ViewAction.Reorder -> {
                // reorderRoutineFor is a suspend function, so it has to be launched here. The
                // first attempt never allows stopping a routine that is running on the device.
                deviceScopedCoroutineScope.launch {
                    reorderRoutineFor(
                        id = action.routineId,
                        up = action.up,
                        perform = false,
                    )
                }
            }

            is ViewAction.Enable -> {
                // perform = false means the first attempt does not allow stopping. Continue on the
                // in-progress prompt retries with true.
                enableOrDisableRoutine(
                    routine = action.routine,
                    enable = action.enabled,
                    perform = false,
                )
            }
        }
    }

    /**
     * Touch-ring view: the steps of all routines in routine order, each labelled with its position
     * among the enabled steps.
     */
    private fun buildTouchRingState(
        touchRingState: GetTouchRingRoutines.TouchRingState,
        deviceCombinedState: DeviceStateEmitter.CombinedState,
        internalState: InternalState
    ): KidRoutineListState {
        val overflowPosition = internalState.overflowMenuOpen

        return when (touchRingState) {
            GetTouchRingRoutines.TouchRingState.LoadingState -> KidRoutineListState.Loading
            GetTouchRingRoutines.TouchRingState.ErrorState -> KidRoutineListState.Error
            is GetTouchRingRoutines.TouchRingState.SuccessState -> {
                val stepsFromAllRoutines = ArrayList<KidRoutineListState.Success.Item>()

                // Built once per emission, so each item's label is a map lookup and not a rescan
                // of all routines.
                val touchRingIndexNumbers = touchRingState.buildStepNumberMap()

                val navigationEvent = internalState.navigationEvent

                val spinnerMessage = internalState.spinnerWithMessage

                val promptToShow = internalState.prompt

                // A routine that is not a KidRoutine has null steps and adds no items. It still
                // counts toward routineIndex and the first and last checks, which decide the move
                // items.
                touchRingState.routines.forEachIndexed { routineIndex, routine ->
                    val routineSteps = (routine as? KidRoutine)?.steps
                    val allSteps = routineSteps
                        ?.mapIndexed { stepIndex, stepItem ->
                            val stepId = ZalteLioId(routine.id, stepIndex)
                            // True only for the step whose id equals the id mapped from the
                            // device's current stream state. When there is no stream state, null
                            // never equals stepId, so no step is marked.
                            val markerList =
                                deviceCombinedState.getStreamState()
                                    ?.let(RoutineStateMapper::zalteLioIdOf) == stepId

                            // Disabled steps have no entry in the number map, so their description
                            // gets no literal.
                            KidRoutineListState.Success.Item(
                                description = touchRingIndexNumbers[stepId]?.toString()
                                    ?.let { literalOrNull(it) }
                                    .optional(),
                                itemId = stepId,
                                step = buildStepItem(
                                    step = stepItem,
                                    stepId = stepId,
                                    overflowMenuOpenPosition = overflowPosition,
                                    currentPlayingPosition = markerList,
                                    routine = routine as KidRoutine,
                                    isFirstRoutine = routineIndex == 0,
                                    isLastRoutine = touchRingState.routines.lastIndex == routineIndex
                                ),
                                markerIsPlaying = markerList,
                                hasNext = stepIndex != routineSteps.lastIndex
                            )
                        }

                    stepsFromAllRoutines.addAll(allSteps ?: emptyList())
                }
                KidRoutineListState.Success(
                    steps = stepsFromAllRoutines,
                    prompt = promptToShow,
                    spinnerWithMessage = spinnerMessage,
                    navigationEvent = navigationEvent
                )
            }
        }
    }

    // Numbers the enabled steps of all routines in order, starting at 1.
    private fun GetTouchRingRoutines.TouchRingState.SuccessState.buildStepNumberMap(): Map<ZalteLioId, Int> {
        // Example: routine 5 with steps [enabled, disabled, enabled], then routine 9 with
        // [enabled], gives (5,0)→1, (5,2)→2 and (9,0)→3, and (5,1) gets no number. Mapping
        // disabled steps to null and then filtering keeps each id's stepIndex equal to its real
        // position in the routine.
        return routines.filterIsInstance<KidRoutine>()
            .flatMap { routine ->
                List(routine.steps.size) { stepIndex ->
                    if (!routine.steps[stepIndex].enabled) null else ZalteLioId(routine.id, stepIndex)
                }.filterNotNull()
            }
            .withIndex()
            .associate { (index, stepId) -> stepId to index + 1 }
    }

    /**
     * Schedule view for one day: only KidRoutines with at least one step, each step labelled with
     * the clock time at which it would start.
     */
    private fun buildScheduleState(
        scheduleState: GetScheduleOfRoutines.RoutinesState,
        deviceCombinedState: DeviceStateEmitter.CombinedState,
        internalState: InternalState,
        selectedDay: DayOfWeek
    ): KidRoutineListState {
        return when (scheduleState) {
            GetScheduleOfRoutines.RoutinesState.Loading -> KidRoutineListState.Loading

            GetScheduleOfRoutines.RoutinesState.Error -> KidRoutineListState.Error

            is GetScheduleOfRoutines.RoutinesState.Success -> {
                // A day missing from the map gives an empty list, not an error.
                val routinesForDay = scheduleState.days[selectedDay] ?: emptyList()

                // Dropping routines without steps here means the takeIf below always passes. It
                // also means routineIndex and the first and last checks refer to this filtered
                // list.
                val routinesWithSingleDayStartTimes =
                    routinesForDay.filterIsInstance<KidRoutine>()
                        .filter { it.steps.isNotEmpty() }

                val navigationEvent = internalState.navigationEvent

                val promptToShow = internalState.prompt

                val spinnerMessage = internalState.spinnerWithMessage

                val allSteps = routinesWithSingleDayStartTimes.flatMapIndexed { routineIndex, routine ->
                    var start = routine.schedule?.startTime
                    // After an enabled step that runs until stopped, later steps have no start time.
                    var startKnown = true
                    val routineSteps = routine
                        .takeIf { it.steps.isNotEmpty() }?.steps
                    val steps = routineSteps
                        ?.mapIndexed { stepIndex, stepItem ->
                            val stepId = ZalteLioId(routine.id, stepIndex)

                            // Example: start 07:00 with steps [enabled 10 min, disabled, enabled 5
                            // min] gives 07:00, no time and 07:10. Disabled steps get no time and
                            // do not move start. A routine without a schedule has start null, so
                            // none of its steps get a time.
                            val stepStart = if (stepItem.enabled && startKnown) start else null

                            // The infinite step itself still receives its start time; only the
                            // enabled steps after it lose theirs.
                            if (stepItem.enabled && stepItem.duration is PlaybackDuration.Infinite) {
                                startKnown = false
                            }

                            // Only a step that received a start advances it, by the length
                            // stepDurationOf gives for the step's duration and content. Once
                            // startKnown is false no later step gets a start, so start stops
                            // changing.
                            if (stepStart != null) {
                                start = stepStart.plusDuration(
                                    toTimeDuration(stepDurationOf(stepItem.duration, stepItem.content))
                                )
                            }

                            // Same playing check as in the touch-ring list.
                            val markerList =
                                deviceCombinedState.getStreamState()
                                    ?.let(RoutineStateMapper::zalteLioIdOf) == stepId

                            // Description and time both come from stepStart, so a step has either
                            // both or neither.
                            KidRoutineListState.Success.Item(
                                description = stepStart?.let { StringSource.joined(it) }
                                    .optional(),
                                time = stepStart?.let { StringSource.timeLabel(it) }.optional(),
                                itemId = stepId,
                                step = buildStepItem(
                                    step = stepItem,
                                    stepId = stepId,
                                    overflowMenuOpenPosition = internalState.overflowMenuOpen,
                                    currentPlayingPosition = markerList,
                                    routine = routine,
                                    isFirstRoutine = routineIndex == 0,
                                    isLastRoutine = routineIndex == routinesWithSingleDayStartTimes.lastIndex
                                ),
                                markerIsPlaying = markerList,
                                hasNext = stepIndex != routineSteps.lastIndex
                            )
                        }
                    steps ?: emptyList()
                }

                KidRoutineListState.Success(
                    steps = allSteps,
                    prompt = promptToShow,
                    spinnerWithMessage = spinnerMessage,
                    navigationEvent = navigationEvent,
                )
            }
        }
    }

    /**
     * Each accessor asks useCases for the use case at the time of the call and stores nothing.
     */
    private fun touchRingUseCase(): GetTouchRingRoutines {
        return useCases.touchRing()
    }

    private fun getScheduleUseCase(): GetScheduleOfRoutines {
        return useCases.schedule()
    }

    private fun createOrReplaceUseCase(): CreateOrReplaceObvaLor {
        return useCases.createOrReplace()
    }

    private fun deleteUseCase(): DeleteObvaLorUseCase {
        return useCases.delete()
    }

    private fun playUseCase(): PlayObvaLor {
        return useCases.play()
    }

    private fun reorderUseCase(): ReorderRoutine {
        return useCases.reorder()
    }

    /**
     * Builds the card for one step. The overflow menu is open only on an item whose id equals
     * overflowMenuOpenPosition. Every other item gets a closed menu whose Select action opens its
     * own.
     */
    private fun buildStepItem(
        step: RoutineSteps,
        stepId: ZalteLioId,
        overflowMenuOpenPosition: ZalteLioId?,
        currentPlayingPosition: Boolean,
        routine: KidRoutine,
        isFirstRoutine: Boolean,
        isLastRoutine: Boolean
    ): StepItem<ViewAction> {

        // Menu order: edit first, then move up and down for an unscheduled routine or enable and
        // disable for a scheduled one, then delete.
        fun buildOverflowMenu(): StepMenu<ViewAction> {
            return when (overflowMenuOpenPosition) {
                stepId -> {
                    // A routine with more than one step counts as a playlist, which changes the
                    // edit label, the icon and the navigation target.
                    val routinePlaylist = routine.steps.size > 1

                    val moveRoutineItems = mutableListOf<MenuItem<ViewAction>>()

                    addEditItem(moveRoutineItems, routinePlaylist, stepId, routine)

                    if (routine.schedule == null) {
                        addMoveItems(moveRoutineItems, stepId, isFirstRoutine, isLastRoutine)
                    } else {
                        addEnableItem(moveRoutineItems, routine, step)
                    }

                    addDeleteItem(moveRoutineItems, routine)

                    // Dismiss carries the same id, so onDismissOverflowMenu closes the menu only
                    // while this item's menu is still the open one.
                    StepMenu.Open(moveRoutineItems.toList(), action = ViewAction.Dismiss(stepId))
                }

                else -> StepMenu.Closed(action = ViewAction.Select(stepId))
            }
        }

        // The title comes from the sound content unless that is NoSound, in which case the light's
        // title is used.
        return StepItem(
            title = literalOrNull(
                (step.content.takeUnless { it is SoundContent2.NoSound } ?: step.light).title
            ),
            titlePrefix = StepMarker.of(step.duration, step.content),
            imagePrimary = step.content.takeUnless { it.isMuted }?.let {
                // Reached only for content that is not muted. Muted content leaves imagePrimary
                // null.
                ImageSource.soundIcon(it.sound, StringSource.resource(R.string.sound))
            },
            imageSecondary = if (step.light.isOff) null else step.color.toColorImage(true),
            actions = buildOverflowMenu(),
            centeredImage = when (currentPlayingPosition) {
                // A playing step shows the wave animation instead of the play icon, and its click
                // below resolves to None.
                true -> ImageSource.animated(LottieCompositionSpec.RawRes(R.raw.audiowave_white))
                false -> ImageSource.drawable(R.drawable.play_icon)
            },
            centeredImageTint = when (step.enabled) {
                // Disabled steps get a half-transparent tint and a background at 40% alpha.
                false -> ImageSource.tinted(Color.Companion.a().copy(alpha = 0.5f))
                true -> null
            },
            centeredImageBackground = when (step.enabled) {
                true -> AppColors.primary
                false -> AppColors.primary.copy(alpha = 0.4f)
            },
            onCentralImageClick = when {
                // Launches only a step that is enabled and not already playing. The action carries
                // stepIndex + 1, so the step at index 0 is sent as 1, and onStepPlayClicked passes
                // that value to playZalteLio unchanged.
                step.enabled && currentPlayingPosition.not() -> ViewAction.LaunchStep(
                    routineId = stepId.routineId,
                    stepIndex = stepId.stepIndex + 1
                )

                else -> ViewAction.None
            },
        )
    }

    /**
     * The result of playZalteLio is not inspected, and no spinner or prompt is shown for it.
     */
    private fun onStepPlayClicked(
        routineId: Long,
        stepPosition: Int,
    ) {
        deviceScopedCoroutineScope.launch {
            playUseCase().playZalteLio(
                routineId = routineId,
                stepIndex = stepPosition
            )
        }
    }

    /**
     * Ignores a dismiss for an id that is not the open menu, so a late dismiss cannot close a menu
     * opened since.
     */
    private fun onDismissOverflowMenu(id: Any?) {
        stateFlow.update {
            if (it.overflowMenuOpen == id) {
                it.copy(overflowMenuOpen = null)
            } else {
                it
            }
        }
    }

    /**
     * Edit opens the playlist editor for a multi-step routine, and otherwise the editor of step 0
     * whichever step's menu was used. Both pass the routine type and whether the routine is
     * scheduled.
     */
    private fun addEditItem(
        moveRoutineItems: MutableList<MenuItem<ViewAction>>,
        routinePlaylist: Boolean,
        stepId: ZalteLioId,
        routine: KidRoutine
    ) {
        moveRoutineItems.add(
            MenuItem(
                label = when (routinePlaylist) {
                    true -> StringSource.resource(R.string.edit_playlist)
                    false -> StringSource.resource(R.string.edit)
                },
                icon = when (routinePlaylist) {
                    true -> ImageSource.drawable(R.drawable.ic_edit_playlist)
                    false -> ImageSource.drawable(R.drawable.ic_edit_white)
                },
                action = ViewAction.Navigate(
                    event = when {
                        routinePlaylist -> KidRemoteNavigationEvent.EditPlaylist(
                            id = stepId.routineId,
                            type = routineTypeOf(routine.type),
                            schedule = routine.schedule != null
                        )

                        else -> KidRemoteNavigationEvent.EditStep(
                            id = stepId.routineId,
                            stepIndex = 0,
                            type = routineTypeOf(routine.type),
                            schedule = routine.schedule != null
                        )
                    }
                )
            )
        )
    }

    /**
     * Delete only asks for confirmation first. The playlist and schedule flags choose the prompt's
     * title and message in showDeleteRoutinePrompt.
     */
    private fun addDeleteItem(
        moveRoutineItems: MutableList<MenuItem<ViewAction>>,
        routine: KidRoutine
    ) {
        moveRoutineItems.add(
            MenuItem(
                label = RoutineStateMapper.deleteTitle(routine),
                titleColor = StatusColors.destructive,
                iconColor = StatusColors.destructive,
                icon = ImageSource.drawable(R.drawable.ic_delete_white),
                action = ViewAction.ShowDelete(
                    routineId = routine.id,
                    playlist = routine.steps.size > 1,
                    schedule = routine.schedule != null
                )
            )
        )
    }

    /**
     * The label and icon follow the enabled flag of the step whose menu is open, and the action
     * asks for the opposite. setRoutineEnabled then applies that value to every step of the
     * routine. Example: on an enabled step of a three-step routine the item reads "disable
     * playlist" and disables all three steps.
     */
    private fun addEnableItem(
        moveRoutineItems: MutableList<MenuItem<ViewAction>>,
        routine: KidRoutine,
        step: RoutineSteps,
    ) {
        val routinePlaylist = routine.steps.size > 1

        moveRoutineItems.add(
            MenuItem(
                label = when {
                    routinePlaylist -> {
                        when {
                            step.enabled -> StringSource.resource(R.string.disable_playlist)
                            else -> StringSource.resource(R.string.enable_playlist)
                        }
                    }

                    else -> {
                        when {
                            step.enabled -> StringSource.resource(R.string.disable)
                            else -> StringSource.resource(R.string.enable)
                        }
                    }
                },
                icon = when {
                    step.enabled -> ImageSource.drawable(R.drawable.ic_visibility_off)
                    else -> ImageSource.drawable(R.drawable.ic_visibility)
                },
                action = ViewAction.Enable(
                    routine = routine,
                    enabled = step.enabled.not()
                )
            )
        )
    }

    /**
     * Move up is left out for the first routine and move down for the last, so a lone routine gets
     * neither. Every step of a routine offers the same moves, because they act on the routine id.
     */
    private fun addMoveItems(
        moveRoutineItems: MutableList<MenuItem<ViewAction>>,
        stepId: ZalteLioId,
        isFirstRoutine: Boolean,
        isLastRoutine: Boolean
    ) {
        if (isFirstRoutine.not()) {
            moveRoutineItems.add(
                MenuItem(
                    label = StringSource.resource(R.string.move_up),
                    icon = ImageSource.drawable(R.drawable.chevron_up),
                    action = ViewAction.Reorder(
                        routineId = stepId.routineId,
                        up = true
                    )
                )
            )
        }
        if (isLastRoutine.not()) {
            moveRoutineItems.add(
                MenuItem(
                    label = StringSource.resource(R.string.move_down),
                    icon = ImageSource.drawable(R.drawable.chevron_down),
                    action = ViewAction.Reorder(
                        routineId = stepId.routineId,
                        up = false
                    )
                )
            )
        }
    }

    /**
     * Shown for InProgressResult. Its only button dismisses the prompt and retries nothing.
     */
    private fun showOverlappingPrompt() {
        showPrompt(
            prompt = PromptConfig(
                message = StringSource.resource(R.string.overlapping_validation_message),
                listItems = listOf(
                    PromptConfig.ButtonConfig(
                        type = Prompt.ButtonType.PRIMARY,
                        label = StringSource.resource(R.string.ok)
                    ) {
                        onOverlappingOk(this)
                    }
                ),
            )
        )
    }

    /**
     * Showing a prompt also closes the overflow menu. A new prompt replaces any earlier one.
     */
    private fun showPrompt(prompt: Prompt) {
        stateFlow.update { it.copy(prompt = prompt, overflowMenuOpen = null) }
    }

    private fun onOverlappingOk(promptConfig: PromptConfig) {
        dismissPrompt(promptConfig)
    }

    /**
     * Shared by enable, delete and reorder, despite its name. onRequiresStoppingConfirmation is
     * only kept in the prompt and runs only if the user continues. StartedResult shows the
     * at-least-one-step prompt, and any other result shows nothing.
     */
    private fun handleReorderResult(
        result: RoutineResult,
        onRequiresStoppingConfirmation: suspend () -> Unit
    ) {
        when (result) {
            RoutineResult.FailedResult -> {
                // A routine is in progress on the remote and stopping it was not allowed.
                // Give user option to stop the routine.
                showRoutineInProgressPrompt(onConfirmation = onRequiresStoppingConfirmation)
            }

            RoutineResult.InProgressResult -> showOverlappingPrompt()

            RoutineResult.StartedResult -> showAtLeastOneStepPrompt()

            else -> Unit
        }
    }

    /**
     * Continue dismisses this prompt and then launches onConfirmation. Cancel only dismisses it.
     */
    private fun showRoutineInProgressPrompt(onConfirmation: suspend () -> Unit) {
        val msg = StringSource.resource(R.string.routine_in_progress_kid)
        val actions = listOf(
            PromptConfig.ButtonConfig(
                type = Prompt.ButtonType.PRIMARY,
                label = StringSource.resource(R.string.cta_continue)
            ) {
                onRoutineInProgressContinue(
                    this,
                    onConfirmation
                )
            },
            PromptConfig.ButtonConfig(
                type = Prompt.ButtonType.SECONDARY_DARK,
                label = StringSource.resource(R.string.cancel)
            ) {
                onRoutineInProgressCancel(this)
            }
        )
        showPrompt(
            PromptConfig(
                message = msg,
                listItems = actions
            )
        )
    }

    private fun onRoutineInProgressContinue(
        promptConfig: PromptConfig,
        onConfirmation: suspend () -> Unit
    ) {
        dismissPrompt(promptConfig)
        // The retry runs in the device scope, outside the prompt's listener, so a suspending retry
        // does not block the button callback.
        deviceScopedCoroutineScope.launch {
            onConfirmation()
        }
    }

    private fun onRoutineInProgressCancel(promptConfig: PromptConfig) {
        dismissPrompt(promptConfig)
    }

    /**
     * Clears the prompt only when the current one equals the prompt whose button was pressed. If
     * another prompt has replaced it since, that prompt stays.
     */
    private fun dismissPrompt(promptConfig: Prompt) {
        stateFlow.update {
            it.copy(
                prompt = when (val value = it.prompt) {
                    promptConfig -> null
                    else -> value
                }
            )
        }
    }

    /**
     * Sets the prompt directly and does not clear overflowMenuOpen. The enable, delete and reorder
     * paths that lead here already cleared it when they showed the spinner.
     */
    private fun showAtLeastOneStepPrompt() {
        stateFlow.update {
            it.copy(
                prompt = PromptConfig(
                    message = StringSource.resource(
                        when {
                            // The message wording depends on ProductSupport.isBigButton for this
                            // instance's product.
                            ProductSupport.isBigButton(product) -> R.string.at_least_one_step_on_the_big_button_needs_to_stay_enabled
                            else -> R.string.at_least_one_step_on_the_touch_ring_needs_to_stay_enabled
                        }
                    ),
                    listItems = listOf(
                        PromptConfig.ButtonConfig(
                            type = Prompt.ButtonType.PRIMARY,
                            label = StringSource.resource(R.string.ok)
                        ) { onAtLeastOneStepOk(this) }
                    )
                )
            )
        }
    }

    private fun onAtLeastOneStepOk(promptConfig: PromptConfig) {
        dismissPrompt(promptConfig)
    }

    /**
     * A pass-through in which perform becomes allowStop.
     */
    private fun enableOrDisableRoutine(
        routine: KidRoutine,
        enable: Boolean,
        perform: Boolean
    ) {
        setRoutineEnabled(routine, enable, perform)
    }

    /**
     * Writes the whole routine back with active and every step's enabled set to enable. The
     * spinner covers the save and is cleared in finally, even if the save throws or the scope is
     * cancelled. The retry captures the original routine and rebuilds the same change with
     * allowStop = true.
     */
    private fun setRoutineEnabled(
        routine: KidRoutine,
        enable: Boolean,
        allowStop: Boolean
    ) {
        stateFlow.update {
            it.copy(overflowMenuOpen = null, spinnerWithMessage = StringSource.resource(R.string.saving))
        }
        deviceScopedCoroutineScope.launch {
            try {
                val newSteps = routine.steps.map { it.copy(enabled = enable) }
                val newRoutine = routine.copy(
                    active = enable,
                    steps = newSteps
                )
                val result = createOrReplaceUseCase().saveRoutine(
                    routine = newRoutine,
                    allowStop = allowStop,
                    saveMode = SaveMode.of(RoutineResult.FailedResult, RoutineResult.InProgressResult)
                )
                handleReorderResult(result) { setRoutineEnabled(routine, enable, true) }
            } finally {
                stateFlow.update { it.copy(spinnerWithMessage = null) }
            }
        }
    }

    /**
     * The local listeners capture routineId. Confirm dismisses the prompt and then deletes without
     * allowing stopping. Cancel only dismisses.
     */
    private fun showDeleteRoutinePrompt(playlist: Boolean, schedule: Boolean, routineId: Long) {

        fun onDeleteRoutineConfirmed(promptConfig: PromptConfig) {
            dismissPrompt(promptConfig)
            deleteRoutineFor(
                routineId = routineId,
                perform = false
            )
        }

        fun onDeleteCancelled(promptConfig: PromptConfig) {
            dismissPrompt(promptConfig)
        }

        showPrompt(
            PromptConfig(
                title = RoutineStateMapper.titleFor(playlist, schedule),
                message = RoutineStateMapper.messageFor(
                    product = product,
                    playlist = playlist,
                    schedule = schedule,
                ),
                listItems = listOf(
                    PromptConfig.ButtonConfig(
                        type = Prompt.ButtonType.PRIMARY,
                        label = StringSource.resource(R.string.delete),
                        listener = ::onDeleteRoutineConfirmed
                    ),
                    PromptConfig.ButtonConfig(
                        type = Prompt.ButtonType.SECONDARY_DARK,
                        label = StringSource.resource(R.string.cancel),
                        listener = ::onDeleteCancelled
                    ),
                )
            )
        )
    }

    /**
     * Same pattern as setRoutineEnabled: show the spinner, call the use case, map the result,
     * clear the spinner in finally. Continue on the in-progress prompt repeats the delete with
     * allowStop = true.
     */
    private fun deleteRoutineFor(routineId: Long, perform: Boolean) {
        stateFlow.update {
            it.copy(overflowMenuOpen = null, spinnerWithMessage = StringSource.resource(R.string.saving))
        }
        deviceScopedCoroutineScope.launch {
            try {
                val result = deleteUseCase().deleteRoutine(
                    id = routineId,
                    allowStop = perform,
                    saveMode = SaveMode.of(RoutineResult.FailedResult, RoutineResult.InProgressResult)
                )

                handleReorderResult(result) { deleteRoutineFor(routineId, true) }
            } finally {
                stateFlow.update { it.copy(spinnerWithMessage = null) }
            }
        }
    }

    /**
     * Runs in the caller's coroutine. The spinner is cleared in finally once both the reorder and
     * the result handling have returned. The retry lambda runs later from the prompt in its own
     * launch, and it shows and clears the spinner again.
     */
    private suspend fun reorderRoutineFor(
        id: Long,
        up: Boolean,
        perform: Boolean
    ) {
        try {
            stateFlow.update {
                it.copy(overflowMenuOpen = null, spinnerWithMessage = StringSource.resource(R.string.saving))
            }
            reorderUseCase().reorder(
                id = id,
                up = up,
                allowStop = perform,
                saveMode = SaveMode.of(RoutineResult.FailedResult, RoutineResult.InProgressResult)
            ).let { handleReorderResult(it) { reorderRoutineFor(id, up, perform = true) } }
        } finally {
            stateFlow.update {
                it.copy(spinnerWithMessage = null)
            }
        }
    }

    /**
     * Navigating also closes the overflow menu. The lambda given to ConsumableEvent calls
     * clearNavigationEvent with the event as its receiver.
     */
    private fun postNavigationEvent(event: KidRemoteNavigationEvent) {
        stateFlow.update {
            it.copy(
                overflowMenuOpen = null,
                navigationEvent = ConsumableEvent(event) {
                    clearNavigationEvent(this)
                })
        }
    }

    /**
     * Compares event values and not instances. If a different destination has been posted since,
     * it is kept, but an equal destination posted again is cleared as well.
     */
    private fun clearNavigationEvent(event: ConsumableEvent<KidRemoteNavigationEvent>) {
        stateFlow.update {
            it.copy(
                navigationEvent = if (it.navigationEvent?.value == event.value) {
                    null
                } else {
                    it.navigationEvent
                }
            )
        }
    }

    /**
     * UI-only state that is merged into every built list. Every field defaults to null, which
     * means no prompt, no open menu, no pending navigation and no spinner.
     */
    private data class InternalState(
        val prompt: Prompt? = null,
        val overflowMenuOpen: ZalteLioId? = null,
        val navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>? = null,
        val spinnerWithMessage: StringSource? = null,
    )
}
