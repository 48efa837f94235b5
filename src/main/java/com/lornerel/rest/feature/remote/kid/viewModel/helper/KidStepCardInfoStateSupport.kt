/*
 * Builds the kid home step card screen state as one flow, from schedule and touch-ring routine
 * results, the playing routine, battery prompt state, the device name, the selected tab and day,
 * ItemActionsHelper's menu state and a pending navigation event. On each emission the selected tab
 * picks the schedule or favorites builder, and each builder turns kid routines into KidStepState
 * lists through StepTimingMapper, attaching action menus and a play callback. User input arrives
 * through onAction, tab items and the day selector. These write back into the shared displayType,
 * selectedDay and navigationEvent state flows or into ItemActionsHelper, whose changes re-run the
 * combine. Any exception in the pipeline is logged and replaced by the Hidden state.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.asStringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.hasBigButton
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.KidRoutine
import app.routine.BaseRoutine
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import app.content.playback.PlayObvaLor
import co.vallenor.rest.usecase.logging.LogKidHomeTabTapped
import app.analytics.LogPageViewed
import co.vallenor.rest.usecase.logging.LogSharedRoutineCreated
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteZalteLio
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import app.prompts.BatteryState
import app.prompts.ShouldShowLowBattery
import co.vallenor.util.extensions.combineFiveFlows
import app.clock.now
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.composables.KidHomeSelectedTab
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.common.ContextCoroutineScope
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import logging.Logger
import app.ui5.ConsumableEvent
import zaltelio.ZalteLio
import stepcard.EmptySchedule
import stepcard.EmptyScheduleAction
import stepcard.KidStepCardInfoState
import stepcard.KidStepCardSection
import java.time.DayOfWeek

/**
 * Holds the combined card state for one IoT device; the source flows are obtained once, when an
 * instance is built, and displayType and selectedDay are shared with the caller, which may also
 * write them.
 */
class KidStepCardInfoStateSupport constructor(
    getScheduleOfRoutines: GetScheduleOfRoutines,
    getTouchRingRoutines: GetTouchRingRoutines,
    private val playObvaLor: PlayObvaLor,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    createRoutineShareToken: CreateRoutineShareToken,
    private val displayType: MutableStateFlow<KidHomeSelectedTab>,
    private val selectedDay: MutableStateFlow<DayOfWeek>,
    playingRoutineState: Flow<PlayingState.PlayingRoutine?>,
    disableOrEnableZalteLio: DisableOrEnableZalteLio,
    deleteZalteLio: DeleteZalteLio,
    deleteObvaLor: DeleteObvaLorUseCase,
    reorderRoutine: ReorderRoutine,
    shouldShowLowBattery: ShouldShowLowBattery,
    logPageViewed: LogPageViewed,
    logSharedRoutineCreated: LogSharedRoutineCreated,
    private val logKidHomeTabTapped: LogKidHomeTabTapped,
    private val isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
    private val ioTDevice: IoTDevice,
    deviceStateEmitter: DeviceStateEmitter,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
) {

    /**
     * One mapper per instance, used by both the schedule and the favorites builders to turn a
     * routine's steps into card states.
     */
    private val stepTimingMapper: StepTimingMapper = StepTimingMapper()

    /**
     * The use cases are invoked once, when the properties are initialized, and the returned flows
     * are reused by every collection of the state.
     */
    private val touchRingStateFlow = getTouchRingRoutines()
    private val scheduleOfRoutinesStateFlow = getScheduleOfRoutines()
    private val batteryStateFlow = shouldShowLowBattery()
    /**
     * Owns overflow menu, prompt and action navigation state, exposed through its state flow that
     * feeds the combine below; the max-steps message given here is built once, when the instance
     * is built.
     */
    private val itemActionsHelper =
        ItemActionsHelper(
            disableOrEnableZalteLio,
            deleteZalteLio,
            deleteObvaLor,
            reorderRoutine,
            deviceScopedCoroutineScope,
            isOverMaxAllowedSteps,
            StringSource.resource(
                R.string.you_reached_max_steps_delete_to_add_more,
                isOverMaxAllowedSteps.maxAllowedSteps,
                ioTDevice.hbProduct.officialName
            ),
            createRoutineShareToken,
            ioTDevice.hbProduct,
            ioTDevice.macAddress,
            logPageViewed,
            logSharedRoutineCreated,
            checkIfKidsIASupported,
        )
    /**
     * Joins the five routine and device sources into one value so they fit in a single slot of the
     * second five-way combine; a null playing routine stays null.
     */
    private val routineAndDeviceState =
        combineFiveFlows(
            scheduleOfRoutinesStateFlow,
            touchRingStateFlow,
            playingRoutineState,
            batteryStateFlow,
            deviceStateEmitter.deviceName
        ) { scheduleResult, touchRingResult, playingRoutine, batteryState, deviceName ->
            RoutineAndDeviceState(
                scheduleResult,
                touchRingResult,
                playingRoutine?.toPlayingKidRoutine(),
                batteryState,
                deviceName
            )
        }
    /**
     * Holds at most one pending navigation event raised by this class; null means nothing is
     * pending, and the consume callback set in emitNavigationEvent puts it back to null.
     */
    private val navigationEvent = MutableStateFlow<ConsumableEvent<KidRemoteNavigationEvent>?>(null)

    /**
     * The first lambda parameter is destructured by position from RoutineAndDeviceState. The
     * touch-ring position map is built whatever the tab is, because the schedule tab also numbers
     * steps by touch-ring position; it is empty while touch-ring routines are loading or have
     * failed.
     */
    private val state: Flow<KidStepCardInfoState> =
        combineFiveFlows(
            routineAndDeviceState,
            displayType,
            selectedDay,
            itemActionsHelper.state,
            navigationEvent
        ) { (scheduleResult, touchRingResult, playingRoutine, batteryState, deviceName), selectedTab, day, menuItemState, navEvent ->
            val touchRingPositionMap =
                (touchRingResult as? GetTouchRingRoutines.TouchRingState.SuccessState)
                    ?.let { touchRingPositionMapOf(it) }
                    ?: emptyMap()
            // The when over the selected tab has no else branch, so a new KidHomeSelectedTab value
            // must get its own builder here.
            when (selectedTab) {
                KidHomeSelectedTab.Schedule -> {
                    // Asks whether adding one more kid step would pass the limit; it is evaluated
                    // inside the combine, so the result changes only when some combined input
                    // emits again.
                    val overMax =
                        isOverMaxAllowedSteps.checkEditPhase(
                            editPhaseType = EditPhaseType.KID,
                            stepsToAdd = 1
                        )
                    buildScheduleState(
                        result = scheduleResult,
                        day = day,
                        playingRoutine = playingRoutine,
                        touchRingPositionMap = touchRingPositionMap,
                        deviceName = deviceName,
                        overMaxAllowedStepsMessage =
                        if (overMax) {
                            // Formats the limit message with the maximum step count and the
                            // product's official name.
                            StringSource.resource(
                                R.string.you_reached_max_steps_delete_to_add_more,
                                isOverMaxAllowedSteps.maxAllowedSteps,
                                ioTDevice.hbProduct.officialName
                            )
                        } else {
                            // A null message means the builder gets no over-limit text to show.
                            null
                        },
                        menuItemState = menuItemState,
                        batteryState = batteryState,
                        navigationEvent = navEvent
                    )
                }

                // The favorites tab shows the routines bound to the device's touch ring, with the
                // same over-limit check as the schedule tab.
                KidHomeSelectedTab.Favorites -> {
                    buildTouchRingState(
                        product = ioTDevice.hbProduct,
                        result = touchRingResult,
                        playingRoutine = playingRoutine,
                        touchRingPositionMap = touchRingPositionMap,
                        menuItemState = menuItemState,
                        deviceName = deviceName,
                        overMaxAllowedStepsMessage =
                        if (isOverMaxAllowedSteps.checkEditPhase(editPhaseType = EditPhaseType.KID, stepsToAdd = 1)) {
                            StringSource.resource(
                                R.string.you_reached_max_steps_delete_to_add_more,
                                isOverMaxAllowedSteps.maxAllowedSteps,
                                ioTDevice.hbProduct.officialName
                            )
                        } else {
                            null
                        },
                        batteryState = batteryState,
                        navigationEvent = navEvent
                    )
                }
            }
        }.catch {
            // Flow.catch sees only upstream exceptions, here from the sources and from both
            // builders; after Hidden is emitted this flow completes, so later source changes no
            // longer reach that collector.
            Logger.error(it, true) { "Error trying to render schedule of routines" }
            emit(KidStepCardInfoState.Hidden)
        }

    /**
     * Unpacks the KidStepCardUseCases bundle into the primary constructor, so both routes build
     * the same object.
     */
    constructor(
        useCases: KidStepCardUseCases,
        deviceScopedCoroutineScope: ContextCoroutineScope,
        displayType: MutableStateFlow<KidHomeSelectedTab>,
        selectedDay: MutableStateFlow<DayOfWeek>,
        playingRoutine: Flow<PlayingState.PlayingRoutine?>,
        isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
        shouldShowLowBattery: ShouldShowLowBattery,
        ioTDevice: IoTDevice,
        deviceStateEmitter: DeviceStateEmitter,
    ) : this(
        getScheduleOfRoutines = useCases.scheduleOfRoutines,
        getTouchRingRoutines = useCases.touchRingRoutines,
        playObvaLor = useCases.playObvaLor,
        deviceScopedCoroutineScope = deviceScopedCoroutineScope,
        createRoutineShareToken = useCases.createRoutineShareToken,
        displayType = displayType,
        selectedDay = selectedDay,
        playingRoutineState = playingRoutine,
        disableOrEnableZalteLio = useCases.disableOrEnableZalteLio,
        deleteZalteLio = useCases.deleteZalteLio,
        deleteObvaLor = useCases.deleteObvaLor,
        reorderRoutine = useCases.reorderRoutine,
        shouldShowLowBattery = shouldShowLowBattery,
        logPageViewed = useCases.logPageViewed,
        logSharedRoutineCreated = useCases.logSharedRoutineCreated,
        logKidHomeTabTapped = useCases.logKidHomeTabTapped,
        isOverMaxAllowedSteps = isOverMaxAllowedSteps,
        ioTDevice = ioTDevice,
        deviceStateEmitter = deviceStateEmitter,
        checkIfKidsIASupported = useCases.checkIfKidsIASupported,
    )

    /**
     * Routes each UI action: step and prompt actions go to ItemActionsHelper, whose state change
     * re-emits through the combine, and navigation actions go to this class's own pending event.
     */
    fun onAction(action: KidStepCardInfoStateAction) {
        when (action) {
            is KidStepCardInfoStateAction.UpdateRoutineLimits ->
                itemActionsHelper.updatePromptForRoutineLimits(action.limit, action.stepCardId)

            is KidStepCardInfoStateAction.EnableDisableStep ->
                itemActionsHelper.onEnableDisableClick(action.isEnabled, action.stepCardId)

            is KidStepCardInfoStateAction.SetPrompt -> itemActionsHelper.setPrompt(action.prompt)
            // NoOp is accepted and ignored, so callers can send an action without a side effect.
            KidStepCardInfoStateAction.NoOp -> Unit
            is KidStepCardInfoStateAction.MoveStep ->
                itemActionsHelper.onMoveClick(action.stepCardId, action.isMoveUp)

            is KidStepCardInfoStateAction.NavigateTo -> {
                // Navigation goes through the local event slot, which takes precedence over the
                // helper's event when the content state is built.
                emitNavigationEvent(action.event)
            }
        }
    }

    /**
     * Always returns the same flow instance, but Flow.catch yields a cold flow, so each collector
     * runs the combine and the builders on its own.
     */
    fun state(): Flow<KidStepCardInfoState> = state

    /**
     * Chooses one of three sections: an empty-schedule call to action, the day's kid routine
     * steps, or a "no scheduled items" message.
     */
    private fun buildScheduleSection(
        scheduleByDay: Map<DayOfWeek, List<BaseRoutine>>,
        day: DayOfWeek,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        expandedMenuId: KidStepState.StepCardId?
    ): KidStepCardSection =
        when {
            // True only when the map has no entries at all; a map such as {MONDAY: []} is not
            // empty here, so a selected Monday falls to the message branch instead.
            scheduleByDay.values.isEmpty() -> {
                KidStepCardSection.Empty(buildEmptyScheduleMessage())
            }

            // The day qualifies only if it has a kid routine with steps, so a day whose kid
            // routines all lack steps shows the "no scheduled items" message.
            scheduleByDay[day]?.any { it is KidRoutine && it.steps.isNotEmpty() } == true -> {
                // Keeps only kid routines that have steps, in the schedule's order, so other
                // routine types and step-less routines never become cards.
                val validKidRoutines =
                    scheduleByDay[day]?.mapNotNull {
                        (it as? KidRoutine)?.takeIf { routine ->
                            routine.steps.isNotEmpty()
                        }
                    }
                        ?: emptyList()
                // Schedule steps are built with reordering turned off in their action menus.
                KidStepCardSection.Routines(
                    buildScheduleSteps(
                        routines = validKidRoutines,
                        touchRingPositionMap = touchRingPositionMap,
                        playingRoutine = playingRoutine,
                        expandedMenuId = expandedMenuId
                    )
                )
            }

            else -> {
                // Reached when the selected day is missing from the map or has no kid routine with
                // steps.
                KidStepCardSection.Message(
                    message =
                    StringSource.resource(
                        R.string.you_dont_have_scheduled_items_today
                    )
                )
            }
        }

    /**
     * Flattens the steps of every routine into one list; every step of a routine gets that
     * routine's list index, so the index and the last index tell its menu whether the routine is
     * first or last.
     */
    private fun buildScheduleSteps(
        routines: List<KidRoutine>,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        expandedMenuId: KidStepState.StepCardId?
    ): List<KidStepState> = buildList {
        // The menu lambda is called per step by the mapper, which supplies the step, its card id
        // and whether it is the second step.
        routines.forEachIndexed { i, routine ->
            this.addAll(
                generateKidRoutineScheduledStepStates(
                    routine = routine,
                    touchRingPositionMap = touchRingPositionMap,
                    playingRoutine = playingRoutine,
                    getActionMenuState = { step, stepCardId, isSecondStep ->
                        StepActionMenuState(
                            id = stepCardId,
                            isEnabled = step.isEnabled,
                            isOverflowMenuExpanded = expandedMenuId == stepCardId,
                            routine = routine,
                            stepListIndex = i,
                            lastStepListIndex = routines.lastIndex,
                            actionMenu =
                            buildActionMenuState(
                                enabledRoutines = touchRingPositionMap.keys,
                                routine = routine,
                                isSecondStep = isSecondStep,
                                allowReorder = false
                            )
                        )
                    },
                ),
            )
        }
    }

    /**
     * Numbers the enabled steps of all touch-ring kid routines from 1, in routine order and then
     * step order. With routine A holding steps [on, off, on] and a one-step routine B, the result
     * is A step 0 → 1, A step 2 → 2, B → 3, and the disabled step has no entry.
     */
    private fun touchRingPositionMapOf(
        result: GetTouchRingRoutines.TouchRingState.SuccessState,
    ): Map<KidStepState.StepCardId, Int> =
        result.routines
            .filterIsInstance<KidRoutine>()
            .flatMap { routine ->
                routine.steps
                    .mapIndexed { index, step ->
                        if (!step.isEnabled) {
                            // Disabled steps get no touch ring position
                            null
                        } else {
                            // The id form depends on the routine's step count, so the same step
                            // keys identically here and in the mapper.
                            buildStepCardId(routine, index)
                        }
                    }
                    .filterNotNull()
            }
            .withIndex()
            .associate { Pair(it.value, it.index + 1) }

    /**
     * Builds the favorites section like the schedule path, but with reordering allowed, the
     * expanded menu read from the helper state, the given product, and false where the schedule
     * path passes true for the same mapper argument.
     */
    private fun dataForTouchRing(
        filteredRoutines: List<KidRoutine>,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        menuItemState: ItemActionsHelper.ItemActionsState,
        product: HBProduct
    ): KidStepCardSection.Routines = KidStepCardSection.Routines(
        buildList {
            // Each routine's index and the list's last index are passed to the step menus so they
            // can tell the first and last routines apart.
            filteredRoutines.forEachIndexed { i, routine ->
                this.addAll(
                    stepTimingMapper.generateStepStates(
                        routine,
                        touchRingPositionMap,
                        playingRoutine,
                        { step, stepCardId, isSecondStep ->
                            StepActionMenuState(
                                id = stepCardId,
                                isEnabled = step.isEnabled,
                                isOverflowMenuExpanded = stepCardId == menuItemState.expandedOverflowMenu,
                                routine = routine,
                                stepListIndex = i,
                                lastStepListIndex = filteredRoutines.lastIndex,
                                actionMenu =
                                buildActionMenuState(
                                    enabledRoutines = touchRingPositionMap.keys,
                                    routine = routine,
                                    isSecondStep = isSecondStep,
                                    allowReorder = true
                                )
                            )
                        },
                        itemActionsHelper,
                        false,
                        ::play,
                        product
                    ),
                )
            }
        }
    )

    /**
     * Wraps the mapper call for the schedule path, always with the device's own product, true for
     * the flag argument and play as the tap handler.
     */
    private fun generateKidRoutineScheduledStepStates(
        routine: KidRoutine,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        getActionMenuState: (ZalteLio, KidStepState.StepCardId, Boolean) -> StepActionMenuState
    ): List<KidStepState> =
        stepTimingMapper.generateStepStates(
            routine,
            touchRingPositionMap,
            playingRoutine,
            getActionMenuState,
            itemActionsHelper,
            true,
            ::play,
            ioTDevice.hbProduct
        )

    /**
     * Logs the tapped tab before switching; displayType is a MutableStateFlow, so tapping the
     * already selected tab is still logged but triggers no new state.
     */
    private fun selectTab(updated: KidHomeSelectedTab) {
        logKidHomeTabTapped.log(
            when (updated) {
                KidHomeSelectedTab.Favorites -> LogKidHomeTabTapped.TabType.TOUCH_RING_TAB
                KidHomeSelectedTab.Schedule -> LogKidHomeTabTapped.TabType.SCHEDULE_TAB
            }
        )
        // Writing the shared flow makes the combine rebuild with the other tab's builder.
        displayType.value = updated
    }

    /**
     * The consume callback compares against the event itself, so consuming clears the slot only
     * when no newer event has replaced it in the meantime.
     */
    private fun emitNavigationEvent(navEvent: KidRemoteNavigationEvent) {
        navigationEvent.value = ConsumableEvent(navEvent) { navigationEvent.compareAndSet(this, null) }
    }

    /**
     * Decides which menu actions a step may offer, using every enabled touch-ring step id as the
     * picture of what stays playable. For example, with two enabled steps both in a non-FLEX
     * routine, the second step can be disabled but not deleted; with one enabled step left, it can
     * be neither disabled nor deleted.
     */
    private fun buildActionMenuState(
        enabledRoutines: Collection<KidStepState.StepCardId>,
        routine: KidRoutine,
        isSecondStep: Boolean,
        allowReorder: Boolean,
    ): StepActionMenuState.Actions {
        // True when all enabled steps belong to this routine
        val isOnlyEnabledRoutine = enabledRoutines.map { it.routineId() }.distinct().singleOrNull() == routine.id
        // The last remaining enabled step may not be disabled
        val canDisable = !(isOnlyEnabledRoutine && enabledRoutines.size <= 1)
        // Only the second step of a routine whose type is not FLEX counts as fixed.
        val isFixedSecondStep = routine.type != KidRoutine.RoutineType.FLEX && isSecondStep
        // Delete needs disable to be allowed, and a fixed second step cannot be deleted while its
        // routine holds every enabled step; once another routine has an enabled step, delete
        // follows disable.
        val canDelete = canDisable && (!isOnlyEnabledRoutine || !isFixedSecondStep)
        return StepActionMenuState.Actions(
            canDisable,
            canDelete,
            isFixedSecondStep,
            allowReorder
        )
    }

    /**
     * Maps the schedule result to a screen state with the schedule tab marked selected; both tab
     * items switch the tab through selectTab.
     */
    private fun buildScheduleState(
        result: GetScheduleOfRoutines.RoutinesState,
        day: DayOfWeek,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        deviceName: String,
        overMaxAllowedStepsMessage: StringSource?,
        menuItemState: ItemActionsHelper.ItemActionsState,
        batteryState: BatteryState,
        navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>?
    ): KidStepCardInfoState =
        when (result) {
            is GetScheduleOfRoutines.RoutinesState.SuccessState -> {
                KidStepCardInfoState.Content(
                    rightSideHeader =
                    StringSource.resource(
                        R.string.these_steps_play_automatically_or_start_a_step
                    ),
                    currentProduct = listOf(
                        KidStepCardInfoState.Content.TabItem(
                            productName = ioTDevice.hbProduct.toStringSource(),
                            isSelected = false,
                            onSelect = { selectTab(KidHomeSelectedTab.Favorites) }
                        ),
                        KidStepCardInfoState.Content.TabItem(
                            productName = StringSource.resource(R.string.schedule),
                            isSelected = true,
                            onSelect = { selectTab(KidHomeSelectedTab.Schedule) }
                        )
                    ),
                    batteryState = batteryState,
                    deviceName = deviceName.asStringSource(),
                    navEvent = navigationEvent ?: menuItemState.navigationEvent,
                    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage,
                    prompt = menuItemState.prompt,
                    section =
                    buildScheduleSection(
                        scheduleByDay = result.days,
                        day = day,
                        playingRoutine = playingRoutine,
                        touchRingPositionMap = touchRingPositionMap,
                        expandedMenuId = menuItemState.expandedOverflowMenu
                    ),
                    daySelectorState =
                    if (!checkIfKidsIASupported.isSupported(ioTDevice.hbProduct) || result.days.isNotEmpty()) {
                        // The day selector is shown whenever the product fails the Kids IA support
                        // check, and for a supported product only once the schedule has at least
                        // one day entry.
                        KidStepCardInfoState.Content.DaySelector.Visible(
                            selectedDay = day,
                            shouldEnableAllDays = LocalDate.now().h(),
                            daySelected = { onDaySelected(it) }
                        )
                    } else {
                        // A supported product with an empty schedule map hides the selector,
                        // matching the empty-schedule section.
                        KidStepCardInfoState.Content.DaySelector.Hidden
                    },
                    onShowAddContentSheet = {
                        emitNavigationEvent(
                            KidRemoteNavigationEvent.AddSchedule(
                                initialTabSelectRoutineContent = true,
                                initialTabSelectIASchedule = false
                            )
                        )
                    }
                )
            }

            // While the schedule loads, the whole card shows as loading, whatever the touch-ring
            // result is.
            GetScheduleOfRoutines.RoutinesState.LoadingState -> {
                KidStepCardInfoState.Loading
            }

            // A failed schedule load hides the card rather than showing an error.
            GetScheduleOfRoutines.RoutinesState.ErrorState -> {
                KidStepCardInfoState.Hidden
            }
        }

    /**
     * Maps the touch-ring result to a screen state with the favorites tab selected; it never shows
     * a day selector, and its add button opens the sheet on the other initial tab from the
     * schedule's.
     */
    private fun buildTouchRingState(
        product: HBProduct,
        result: GetTouchRingRoutines.TouchRingState,
        playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        menuItemState: ItemActionsHelper.ItemActionsState,
        batteryState: BatteryState,
        deviceName: String,
        overMaxAllowedStepsMessage: StringSource?,
        navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>?
    ): KidStepCardInfoState =
        when (result) {
            is GetTouchRingRoutines.TouchRingState.SuccessState -> {
                // Routines of other types and kid routines with no steps are dropped before
                // building cards.
                val filteredRoutines = result.routines
                    .filterIsInstance<KidRoutine>()
                    .filter { it.steps.isNotEmpty() }
                // The local pending navigation event takes precedence over the helper's event, as
                // in the schedule state.
                KidStepCardInfoState.Content(
                    rightSideHeader =
                    StringSource.resource(
                        if (hasBigButton(product)){
                            // Products for which hasBigButton is true get the big-button header
                            // text; the others get the touch-ring text, both formatted with the
                            // product's official name.
                            R.string.tap_the_big_button_on_your_hatch_baby
                        } else {
                            R.string.tap_the_touch_ring_on_your_rest
                        }, product.officialName
                    ),
                    currentProduct = listOf(
                        KidStepCardInfoState.Content.TabItem(
                            productName = ioTDevice.hbProduct.toStringSource(),
                            isSelected = true,
                            onSelect = { selectTab(KidHomeSelectedTab.Favorites) }
                        ),
                        KidStepCardInfoState.Content.TabItem(
                            productName = StringSource.resource(R.string.schedule),
                            isSelected = false,
                            onSelect = { selectTab(KidHomeSelectedTab.Schedule) }
                        )
                    ),
                    batteryState = batteryState,
                    deviceName = deviceName.asStringSource(),
                    navEvent = navigationEvent ?: menuItemState.navigationEvent,
                    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage,
                    prompt = menuItemState.prompt,
                    section =
                    dataForTouchRing(
                        filteredRoutines = filteredRoutines,
                        touchRingPositionMap = touchRingPositionMap,
                        playingRoutine = playingRoutine,
                        menuItemState = menuItemState,
                        product = product,
                    ),
                    daySelectorState = KidStepCardInfoState.Content.DaySelector.Hidden,
                    onShowAddContentSheet = {
                        emitNavigationEvent(
                            KidRemoteNavigationEvent.AddSchedule(
                                initialTabSelectRoutineContent = false,
                                initialTabSelectIASchedule = true
                            )
                        )
                    }
                )
            }

            // The loading and error handling mirrors buildScheduleState for the touch-ring result.
            GetTouchRingRoutines.TouchRingState.LoadingState -> {
                KidStepCardInfoState.Loading
            }

            // A touch-ring load error hides the whole card.
            GetTouchRingRoutines.TouchRingState.ErrorState -> {
                KidStepCardInfoState.Hidden
            }
        }

    /**
     * A single-step routine is keyed by the routine and its first step and ignores index; a
     * routine with more steps is keyed by routine, step id and index, so index must be within
     * routine.steps.
     */
    private fun buildStepCardId(routine: KidRoutine, index: Int): KidStepState.StepCardId =
        if (routine.steps.size == 1) {
            // With one step, playing always starts at step 1; see play.
            KidStepState.StepCardId.Routine(
                id = routine.id,
                stepId = routine.steps.first().id
            )
        } else {
            // The stored index is zero-based; play adds one when it starts this step.
            KidStepState.StepCardId.ZalteLio(
                routineId = routine.id,
                stepId = routine.steps[index].id,
                stepIndex = index
            )
        }

    /**
     * Turns a card id into a routine id and a one-based step number: a Routine id plays step 1,
     * and a ZalteLio id with stepIndex 2 plays step 3.
     */
    private fun play(stepCardId: KidStepState.StepCardId) {
        val (routineId, playStepNum) =
            when (stepCardId) {
                is KidStepState.StepCardId.Routine -> {
                    stepCardId.id to 1
                }

                is KidStepState.StepCardId.ZalteLio -> {
                    stepCardId.routineId to stepCardId.stepIndex + 1
                }
            }
        // Runs in the device-scoped coroutine scope so the call to playZalteLio does not block the
        // caller.
        deviceScopedCoroutineScope.launch {
            playObvaLor.playZalteLio(routineId, playStepNum)
        }
    }

    /**
     * The empty-schedule call to action offers one custom-schedule action with no extra options.
     */
    private fun buildEmptyScheduleMessage(): EmptySchedule =
        EmptySchedule(
            title = StringSource.resource(R.string.create_a_schedule),
            action =
            EmptyScheduleAction(
                showOptions = false,
                icon = IconResource.resource(co.vallenor.rest.R.drawable.ic_calendar_clock),
                label = StringSource.resource(R.string.custom_schedule),
                message = StringSource.resource(R.string.add_your_own_schedule)
            )
        )

    /**
     * Writing the shared selectedDay flow re-runs the combine, so the schedule section is rebuilt
     * for the new day.
     */
    private fun onDaySelected(it: DayOfWeek) {
        selectedDay.value = it
    }

    /**
     * Destructured by position in the state lambda, so the field order has to match the parameter
     * list there.
     */
    private data class RoutineAndDeviceState(
        val scheduleResult: GetScheduleOfRoutines.RoutinesState,
        val touchRingResult: GetTouchRingRoutines.TouchRingState,
        val playingRoutine: DeviceState.PlayingState<KidRoutine>?,
        val batteryState: BatteryState,
        val deviceName: String
    )
}
