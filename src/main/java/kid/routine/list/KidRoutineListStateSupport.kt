/*
 * Builds the observable state of a kid routine list screen, shown either as a touch-ring view or
 * as a schedule view, from routine, battery, toggle and action-menu flows. The init block wires
 * the use cases into an ItemActionsHelper and into one combined flow. Each emission picks the
 * touch-ring or the schedule result by display type and turns routines into step cards through the
 * shared KidStepStateMapper. Touch-ring positions are computed from the touch-ring routines even
 * in the schedule view, and those positions also set each step's action limits. The play callback
 * handed to every card launches playback in the device scope.
 */
package kid.routine.list

import app.api.FeatureToggleRepository
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import co.vallenor.util.extensions.combineFiveFlows
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.combineThreeFlows
import app.logging.Logger
import app.prompts.BatteryState
import app.prompts.ShouldShowLowBattery
import app.routine.BaseRoutine
import app.routine.KidRoutine
import app.routine.Step2
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteZalteLio
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.GetScheduleOfRoutines
import app.obvalor.GetTouchRingRoutines
import app.obvalor.ReorderRoutine
import app.ui5.StringSource
import app.ui5.StringSource.Companion.resource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import kid.routine.list.ActionMenuState.RoutineActionLimits
import kid.routine.list.ItemActionsHelper.ItemActionsState
import obleza.KidRoutineListState
import obleza.StepsState
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import obvalor.validation.IsUnderMaxAllowedSteps
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime

/**
 * Most constructor parameters are used only in init. isUnderMaxAllowedSteps is kept as a property
 * because the transform queries it on every emission. localTime is read once here, so the greeting
 * stays fixed for the life of this instance.
 */
class KidRoutineListStateSupport(product: Product,
                                 getScheduleOfRoutines: GetScheduleOfRoutines,
                                 getTouchRingRoutines: GetTouchRingRoutines,
                                 playObvaLor: PlayObvaLor,
                                 deviceScopedCoroutineScope: ContextCoroutineScope,
                                 createRoutineShareToken: CreateRoutineShareToken,
                                 selectedDay: Flow<DayOfWeek>,
                                 displayType: Flow<KidRoutineListState.Content.DisplayType>,
                                 playingRoutine: Flow<PlayingState.PlayingRoutine?>,
                                 localTime: LocalTime,
                                 disableOrEnableZalteLio: DisableOrEnableZalteLio,
                                 deleteZalteLio: DeleteZalteLio,
                                 deleteObvaLor: DeleteObvaLorUseCase,
                                 reorderRoutine: ReorderRoutine,
                                 shouldShowLowBattery: ShouldShowLowBattery,
                                 private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
                                 debugOptionsRepository: FeatureToggleRepository) {

    /**
     * product, playObvaLor and deviceScope are copied from the constructor in init because play
     * and the builders still need them after construction.
     */
    private val product: Product
    private val playObvaLor: PlayObvaLor
    private val deviceScope: ContextCoroutineScope

    /**
     * One mapper instance is shared: the same object is handed to ItemActionsHelper and used by
     * both builders to create step card states.
     */
    private val stepCardStateCache = KidStepStateMapper()
    private val touchRingRoutinesFlow: Flow<GetTouchRingRoutines.TouchRingResult>
    private val scheduleRoutinesFlow: Flow<GetScheduleOfRoutines.ScheduleResult>
    private val batteryStateFlow: Flow<BatteryState>
    /**
     * Supplies the menu state that enters the combine (expanded overflow menu, alert, navigation
     * event), and is also passed into each card creation call.
     */
    private val menuItemStateProvider: ItemActionsHelper
    private val stateFlow: Flow<KidRoutineListState>

    /**
     * Order matters here. stepCardStateCache is already set because its declaration comes before
     * init. menuItemStateProvider must be assigned before stateFlow, whose combine calls its
     * getState().
     */
    init {
        this.product = product
        this.playObvaLor = playObvaLor
        this.deviceScope = deviceScopedCoroutineScope
        touchRingRoutinesFlow = getTouchRingRoutines()
        scheduleRoutinesFlow = getScheduleOfRoutines()
        batteryStateFlow = shouldShowLowBattery.observe()
        // Built once for the helper. The transform below builds the same message again, but only
        // while the step count is not under the limit.
        val maxStepsMessage: StringSource = resource(
            R.string.you_reached_max_steps_delete_to_add_more,
            isUnderMaxAllowedSteps.getMaxAllowedSteps,
            product.officialName
        )
        menuItemStateProvider =
            ItemActionsHelper(
                disableOrEnableZalteLio,
                deleteZalteLio,
                deleteObvaLor,
                reorderRoutine,
                deviceScopedCoroutineScope,
                isUnderMaxAllowedSteps,
                maxStepsMessage,
                stepCardStateCache,
                createRoutineShareToken,
                product
            )
        // The nested combines pack two and three sources into a Pair and a Triple, so the five-way
        // combine can carry seven sources. toggles holds the location flag and the menu state.
        // quartet holds the schedule result, the touch-ring result and the battery state, in that
        // order. isUnderMaxAllowedSteps() is not a flow, so the limit message is only re-evaluated
        // when one of these sources emits.
        stateFlow = combineFiveFlows(
            displayType, selectedDay,
            playingRoutine,
            combineTwoFlows(
                debugOptionsRepository.observeLocationEnabled(),
                menuItemStateProvider.getState(),
                ::Pair
            ),
            combineThreeFlows(
                scheduleRoutinesFlow,
                touchRingRoutinesFlow,
                batteryStateFlow,
                ::Triple
            ),
            transform = { displayType, selectedDay, playingRoutine, toggles, quartet ->
                val positionMap =
                    (quartet.second as? GetTouchRingRoutines.TouchRingResult.Success)
                        ?.let { touchRingPositionMap(it) } ?: emptyMap()
                val maxAllowedStepLimitation: StringSource? =
                    if (isUnderMaxAllowedSteps.isUnderMaxAllowedSteps())
                        null
                    else
                        resource(
                            R.string.you_reached_max_steps_delete_to_add_more,
                            isUnderMaxAllowedSteps.getMaxAllowedSteps,
                            product.officialName
                        )
                when (displayType) {
                    // The touch-ring view reads quartet.second. The location flag in toggles.first
                    // is what reaches sharingEnabled.
                    KidRoutineListState.Content.DisplayType.TouchRing -> buildTouchRingResult(
                        product,
                        quartet.second,
                        selectedDay,
                        playingRoutine,
                        positionMap,
                        localTime,
                        toggles.second,
                        maxAllowedStepLimitation,
                        quartet.third,
                        sharingEnabled = toggles.first
                    )
                    // The schedule view reads quartet.first, but it still uses positionMap from
                    // the touch-ring result, and that map is empty unless the touch-ring result is
                    // Success.
                    KidRoutineListState.Content.DisplayType.Schedule -> buildScheduleResult(
                        quartet.first,
                        selectedDay,
                        playingRoutine,
                        positionMap,
                        localTime,
                        toggles.second,
                        maxAllowedStepLimitation,
                        quartet.third,
                        sharingEnabled = toggles.first
                    )
                }
            }).catch { cause ->
                Logger.logDebug(cause, true) { "Error trying to render schedule of routines" }
                // Flow.catch handles failures from the upstream flows and from the transform.
                // After Error is emitted the flow completes, so no further states follow unless it
                // is collected again.
                emit(KidRoutineListState.Error)
            }
    }

    /**
     * The ranges are checked in this order, so an hour in more than one range takes the first
     * match. An hour in none of them gives the evening greeting.
     */
    private fun greetingFor(localTime: LocalTime): StringSource {
        return when {
            localTime.hour in LateNightRange -> resource(R.string.good_night)
            localTime.hour in MorningRange -> resource(R.string.good_morning)
            localTime.hour in AfternoonRange -> resource(R.string.good_afternoon)
            else -> resource(R.string.good_evening)
        }
    }

    private fun buildScheduleStepStates(
        routine: KidRoutine,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        playingRoutine: PlayingState.PlayingRoutine?,
        sharingEnabled: Boolean,
        getActionMenuState: (Step2, KidStepState.StepCardId, Boolean) -> ActionMenuState
    ): List<KidStepState> {
        // Passes true for the flag that the touch-ring builder passes as false. ::play is the
        // callback each card uses to start playback.
        return stepCardStateCache.createKidStepStates(
            routine,
            touchRingPositionMap,
            playingRoutine,
            getActionMenuState,
            menuItemStateProvider,
            true,
            ::play,
            product,
            sharingEnabled
        )
    }

    /**
     * Decides which delete and disable actions a step card may offer. It uses the ids of all
     * enabled touch-ring cards and the flag the card factory passes as isSecondStep.
     */
    private fun computeStepFlags(
        enabledRoutines: Collection<KidStepState.StepCardId>, routine: KidRoutine,
        isSecondStep: Boolean
    ): RoutineActionLimits {
        // singleRoutineId is a routine id only when every enabled card resolves to that same
        // routine. With no cards, or with cards from several routines, it is null and
        // isOnlyEnabledRoutine is false.
        val singleRoutineId = enabledRoutines.map { it.resolveRoutineId() }.distinct().singleOrNull()
        val isOnlyEnabledRoutine = singleRoutineId == routine.id

        // Deleting is blocked only when this routine owns the single enabled card. For example,
        // cards {Routine(7, s)} with routine 7 give singleRoutineId 7 and size 1, so step1Delete
        // is false.
        val step1Delete = if (isOnlyEnabledRoutine && enabledRoutines.size <= 1) false else true
        val step2Delete = routine.type != KidRoutine.RoutineType.FLEX && isSecondStep
        // Example: two enabled cards both come from non-FLEX routine 7, and isSecondStep is true.
        // Then isOnlyEnabledRoutine is true, step1Delete is true and step2Delete is true, so
        // step1Disable = true && (false || false) = false.
        val step1Disable = step1Delete && (isOnlyEnabledRoutine.not() || step2Delete.not())
        return RoutineActionLimits(step1Delete, step1Disable, step2Delete)
    }

    /**
     * A single-step routine gets a Routine id whatever index is passed. Otherwise index must be a
     * valid step index, and the ZalteLio id stores it 1-based. Steps must be non-empty, since
     * first() throws on an empty list.
     */
    private fun stepCardIdFor(routine: KidRoutine, index: Int) =
        if (routine.steps.size == 1) {
            KidStepState.StepCardId.Routine(routine.id, routine.steps.first().id)
        } else {
            KidStepState.StepCardId.ZalteLio(routine.id, routine.steps[index].id, index + 1)
        }

    // Enabled steps are numbered from 1 across all touch-ring routines, in order.
    private fun touchRingPositionMap(scheduleOrTouch: GetTouchRingRoutines.TouchRingResult.Success): Map<KidStepState.StepCardId, Int> {
        // Routines that are not KidRoutine are ignored. Disabled steps are dropped before
        // numbering, so they take no position.
        val kidRoutines = scheduleOrTouch.routines.filterIsInstance<KidRoutine>()
        val cards = mutableListOf<KidStepState.StepCardId>()
        kidRoutines.forEach { kidRoutine ->
            kidRoutine.steps.mapIndexed { index: Int, step: Step2 ->
                if (step.enabled.not()) {
                    null
                } else
                    stepCardIdFor(kidRoutine, index)
            }.filterNotNull().run {
                cards.addAll(this)}
        }
        // Example: routine 3 has steps [a on, b off, c on] and single-step routine 4 has step d
        // on. They give ZalteLio(3, a, 1) to 1, ZalteLio(3, c, 3) to 2 and Routine(4, d) to 3. The
        // id keeps the step's own 1-based index, while the position skips b.
        return cards.withIndex().map { (index, card) -> Pair(card, index + 1) }.toMap()
    }

    /**
     * Translates a card id into a routine id and a 1-based step index. A single-step card always
     * plays step 1.
     */
    private fun play(stepCardId: KidStepState.StepCardId) {
        val routineId: Long
        val stepIndex: Int
        // Both branches assign the vals, so this when has to cover every StepCardId subtype for
        // the code to compile.
        when(stepCardId) {
            is KidStepState.StepCardId.ZalteLio -> {
                routineId = stepCardId.routineId
                stepIndex = stepCardId.stepIndex
            }
            is KidStepState.StepCardId.Routine -> {
                routineId = stepCardId.id
                stepIndex = 1
            }
        }

        // Launched in deviceScope, so play returns at once. The playback call is cancelled if that
        // scope is cancelled.
        deviceScope.launch {
            playObvaLor(routineId, stepIndex)
        }
    }

    private fun buildScheduleResult(
        result: GetScheduleOfRoutines.ScheduleResult,
        day: DayOfWeek,
        playingRoutine: PlayingState.PlayingRoutine?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        localTime: LocalTime,
        menuItemState: ItemActionsState,
        overMaxAllowedStepsMessage: StringSource?,
        batteryState: BatteryState,
        sharingEnabled: Boolean
    ): KidRoutineListState {
        return when (result) {
            GetScheduleOfRoutines.ScheduleResult.Error -> KidRoutineListState.Error
            GetScheduleOfRoutines.ScheduleResult.Loading -> KidRoutineListState.Loading
            is GetScheduleOfRoutines.ScheduleResult.Success -> {
                val subTitle = resource(R.string.these_steps_play_automatically_or_start_a_step)
                // currentDay comes from the system clock on each rebuild. The greeting, by
                // contrast, uses the localTime fixed at construction.
                val dayOfWeek = LocalDate.now().dayOfWeek
                val greeting = greetingFor(localTime)
                // hasAnyRoutines is true as soon as the map has any day entry, even if every list
                // is empty or holds no kid routine with steps.
                KidRoutineListState.Content(
                    subTitleStringSource = subTitle,
                    displayTypeShown = KidRoutineListState.Content.DisplayType.Schedule,
                    selectedDay = day,
                    currentDay = dayOfWeek,
                    hasAnyRoutines = result.days.values.isEmpty().not(),
                    greetingText = greeting,
                    batteryState = batteryState,
                    stepsState = buildScheduleSection(
                        result.days, day, playingRoutine, touchRingPositionMap,
                        menuItemState.expandedOverflowMenu, sharingEnabled = sharingEnabled
                    ),
                    alert = menuItemState.alert,
                    navigationEvent = menuItemState.navigationEvent,
                    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage
                )
            }
        }
    }

    private fun buildTouchRingResult(
        product: Product, result: GetTouchRingRoutines.TouchRingResult, day: DayOfWeek,
        playingRoutine: PlayingState.PlayingRoutine?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        localTime: LocalTime,
        menuItemState: ItemActionsState, overMaxAllowedStepsMessage: StringSource?, batteryState: BatteryState,
        sharingEnabled: Boolean
    ): KidRoutineListState {
        return when (result) {
            GetTouchRingRoutines.TouchRingResult.Error -> KidRoutineListState.Error
            GetTouchRingRoutines.TouchRingResult.Loading -> KidRoutineListState.Loading
            is GetTouchRingRoutines.TouchRingResult.Success -> {

                // routineIndex and lastIndex below refer to this filtered list. Routines without
                // steps and non-kid routines therefore do not affect the menu's position values.
                val touchRingRoutines =
                    result.routines.filterIsInstance<KidRoutine>().filter { it.steps.isNotEmpty() }
                val subTitle = resource(R.string.tap_the_touch_ring_on_your_rest, product.officialName)
                val greeting = greetingFor(localTime)

                // currentDay and hasAnyRoutines are not passed here, so they take whatever
                // defaults Content declares.
                KidRoutineListState.Content(
                    subTitleStringSource = subTitle,
                    displayTypeShown = KidRoutineListState.Content.DisplayType.TouchRing,
                    selectedDay = day,
                    greetingText = greeting,
                    batteryState = batteryState,
                    stepsState = StepsState.HasData(touchRingRoutines.mapIndexed { routineIndex, touchRingRoutine ->
                        stepCardStateCache.createKidStepStates(
                            touchRingRoutine,
                            touchRingPositionMap,
                            playingRoutine,
                            { step, stepId, expansionRequired ->
                                ActionMenuState(
                                    stepId,
                                    step.enabled,
                                    stepId == menuItemState.expandedOverflowMenu,
                                    touchRingRoutine,
                                    routineIndex,
                                    touchRingRoutines.lastIndex,
                                    KidRoutineListState.Content.DisplayType.TouchRing,
                                    computeStepFlags(
                                        touchRingPositionMap.keys, touchRingRoutine, expansionRequired
                                    )
                                )
                            },
                            menuItemStateProvider,
                            false,
                            ::play,
                            product,
                            sharingEnabled
                        )
                    }.flatten()),
                    alert = menuItemState.alert,
                    navigationEvent = menuItemState.navigationEvent,
                    overMaxAllowedStepsMessage = overMaxAllowedStepsMessage
                )
            }
        }
    }


    private fun buildScheduleSection(
        days: Map<DayOfWeek, List<BaseRoutine>>,
        day: DayOfWeek,
        playingRoutine: PlayingState.PlayingRoutine?,
        touchRingPositionMap: Map<KidStepState.StepCardId, Int>,
        expandedMenuId: KidStepState.StepCardId?,
        sharingEnabled: Boolean
    ): StepsState {
        // There are two empty messages: one for a map with no days at all, and one for a selected
        // day with no kid routine that has steps. A map with entries for other days but none for
        // day gives the today message. The menu lambda matches the touch-ring one except for the
        // Schedule display type.
        return if (days.values.isEmpty()) {
            StepsState.EmptyState(resource(R.string.you_dont_have_scheduled_items_yet))
        } else {
            // Step-less routines are removed before the emptiness check. A day whose kid
            // routines all lack steps therefore yields EmptyState.
            days[day]?.filterIsInstance<KidRoutine>()?.filter{ it.steps.isNotEmpty() }?.takeIf { it.isNotEmpty() }
                ?.let { kidRoutines ->
                    kidRoutines.mapIndexed { routineIndex, kidRoutine ->
                        buildScheduleStepStates(
                            kidRoutine,
                            touchRingPositionMap,
                            playingRoutine,
                            sharingEnabled
                        ) { base, stepId, expansionRequired ->

                            ActionMenuState(
                                stepId,
                                base.enabled,
                                stepId == expandedMenuId,
                                kidRoutine,
                                routineIndex,
                                kidRoutines.lastIndex,
                                KidRoutineListState.Content.DisplayType.Schedule,
                                computeStepFlags(
                                    touchRingPositionMap.keys, kidRoutine, expansionRequired
                                )
                            )
                        }
                    }.flatten()
                }
                ?.let { StepsState.HasData(it) }
                ?: StepsState.EmptyState(resource(R.string.you_dont_have_scheduled_items_today))
        }
    }

    /**
     * Returns the single flow instance built in init on every call.
     */
    fun getState(): Flow<KidRoutineListState> {
        return stateFlow
    }
}
