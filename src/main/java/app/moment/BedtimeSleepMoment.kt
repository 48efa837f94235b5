/*
 * Builds the sleep section of a bedtime moment from the first Routine2 in the routines flow. The
 * routine's trailing SLEEP steps become step item states whose callbacks play, edit, delete or
 * move a step. The routine flow and the restoreQuiz flag feed three derived flows. steps holds the
 * items, routine holds the Add action, and state merges both with actionState, which the delete
 * and move callbacks write. When restoreQuiz is false, or no sleep steps remain, a single NoData
 * card stands in for the list, and tapping it navigates to creating a new step.
 */
package app.moment

import kotlinx.coroutines.flow.distinctUntilChanged

import app.analytics.LogAppControl
import app.analytics.NullStateTapLogger
import app.analytics.RoutineDeletedLogger
import app.analytics.RoutineType
import app.analytics.ScreenSourceId
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import app.device.settings.EditStepType
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentAction
import app.editform.MomentActionType
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.events.PendingEventsQuery
import co.vallenor.util.extensions.combineFiveFlows
import co.vallenor.util.extensions.combineFourFlows
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.flowFromBlock
import app.moment.usecase.GetMomentOnboardingCardCopy
import app.routine.BaseRoutine
import app.routine.Routine2
import app.routine.StepType
import app.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.QuickAction
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import util.typemap.typedMapOf

/**
 * The delete confirmation, the move saving flag and errorVisible are shared with the step
 * callbacks through state inherited from DeleteRoutineViewModel. Playback is launched on
 * deviceCoroutineScope, while logging, moves and restoreQuiz sharing run on viewModelScope.
 */
class BedtimeSleepMoment(
    macAddress: String,
    private val product: Product,
    routines: Flow<List<BaseRoutine>>,
    playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
    playObvaLor: PlayObvaLor,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    editingFlow: StateFlow<Boolean>,
    private val viewModelScope: CoroutineScope,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    private val logRoutineDeleted: RoutineDeletedLogger,
    private val logNullStateTapped: NullStateTapLogger,
    private val logAppControl: LogAppControl,
    private val deviceCoroutineScope: ContextCoroutineScope,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    navigationEvents: (RestoreNavigationEvent) -> Unit,
) : DeleteRoutineViewModel() {


    override val title = StringSource.fromResource(R.string.bedtime_step_sleep)

    private val icon = ImageSource2.fromResource(R.drawable.ic_sleep_moment)
    /**
     * Pending one-time events are looked up per device, keyed by macAddress.
     */
    private val oneTimeEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)

    /**
     * The flag is true when RESTORE_SLEEP_STEP_QUIZ is not pending, and a null event list counts
     * as empty. For example, a pending list holding that flag gives false, and steps then shows
     * only the NoData card. It starts at null, and every consumer filters nulls out, so nothing is
     * emitted before the first real answer. coroutineScope is a getter over the viewModelScope
     * constructor property, so it is already usable here.
     */
    private val restoreQuiz: StateFlow<Boolean?> =
        oneTimeEvents.map { pendingEvents -> !pendingEvents.orEmpty().contains(ScreenFlag.RESTORE_SLEEP_STEP_QUIZ) }
            .stateIn(coroutineScope, SharingStarted.WhileSubscribed(), null)
    /**
     * The result may be null, and the NoData card then falls back to string resources.
     */
    private val setupMomentCopy = flowFromBlock { getMomentOnboardingCardCopy(product) }

    /**
     * Equal consecutive lists are dropped before the first Routine2 is picked, so unchanged
     * routine data does not rebuild the steps. The result is null when the list has no Routine2.
     */
    private val bedtimeRoutine = routines.distinctUntilChanged().map {
        it.filterIsInstance<Routine2>().firstOrNull()
    }

    /**
     * The card only appears once a Routine2 exists and restoreQuiz is known. Title and body use
     * the phaseTwo copy when present, otherwise resources. On tap it passes stepIndex equal to the
     * current step count, so the new step goes after the last one. For example, a routine with 3
     * steps asks for index 3.
     */
    private val noSleepStepsItemState = combineThreeFlows(bedtimeRoutine.filterNotNull(), restoreQuiz.filterNotNull(), setupMomentCopy) { routine, restoreQuiz, moment ->
        MomentComponent.NoData(
            id = EntityKey.PhaseKey("SLEEP"),
            title = moment?.phaseTwo?.title?.let { StringSource.literal(it) } ?: StringSource.fromResource(R.string.set_up_sleep_sound),
            body = moment?.phaseTwo?.body?.let { StringSource.literal(it) } ?: StringSource.fromResource(R.string.set_sleep_sound_body),
            image = ImageSource2.fromResource(R.drawable.ic_setup_sleep_moment),
            actions = typedMapOf(
                ItemState.SelectableState(
                    onSelected = {
                        logNullStateTapped.logNullStateTapped(
                            product = product,
                            routineType = RoutineType.ROUTINE,
                            editPhaseType = EditPhaseType.SLEEP,
                        )
                        navigationEvents(
                            createBedtimeStep(restoreQuiz, bedtimeRoutineId = routine.id,
                                stepIndex = routine.steps.size)
                        )
                    }
                )
            ),
            momentThemeType = MomentThemeType.Dark
        )
    }

    /**
     * flatMapLatest drops the previous combination whenever the routine changes, so callbacks
     * never capture a stale routine.
     */
    override val steps: Flow<List<MomentComponent>> = bedtimeRoutine.flatMapLatest { routine ->
        combineFiveFlows(playingRoutineFlow, editingFlow, errorVisible, restoreQuiz.filterNotNull(), noSleepStepsItemState.filterNotNull()
        ) { playingRoutine, editing, errorVisible, restoreQuiz, noSteps ->
            if (!restoreQuiz) {
                listOf(noSteps)
            } else {
                // The playing step is only highlighted when the device is playing this same
                // routine. Its currentStep is shifted down by one before comparison, so
                // currentStep 3 marks index 2.
                val currentRoutine = if (playingRoutine?.routine?.id == routine?.id) playingRoutine?.currentStep?.minus(1) else null
                // Only the trailing sleep steps of the routine belong to this moment.
                val activeSteps = routine?.steps.orEmpty()
                    .mapIndexed { i, step -> i to step }
                    .takeLastWhile { (i, step) -> step.stepType == StepType.SLEEP }
                    .filter { (_, step) -> editing || step.enabled }
                // Indices stay positions in the full routine step list, not in the filtered list.
                // For example, take steps [non-SLEEP, SLEEP, SLEEP (disabled), SLEEP] while not
                // editing. Indices 1 and 3 remain, so firstIndex is 1 and lastIndex is 3. Step 1
                // cannot move up and step 3 cannot move down.
                val firstIndex = activeSteps.firstOrNull()?.first ?: 0
                val lastIndex = activeSteps.lastOrNull()?.first ?: 0
                // routine cannot be null inside this map, because activeSteps is empty whenever
                // routine is null. An empty result falls back to the NoData card.
                activeSteps.map { (index, step) ->
                    step.toStepItemState(
                        routineId = routine!!.id,
                        index = index,
                        playingStep = currentRoutine,
                        editing = editing,
                        canMoveUp = index > firstIndex,
                        canMoveDown = index < lastIndex,
                        requestResetDeleteState = errorVisible,
                        momentThemeType = MomentThemeType.Dark,
                        navigateToAddOrEditStep = {
                            navigationEvents(
                                RestoreNavigationEvent.LaunchEditFlow(
                                    EditableParams.Step.Edit(
                                        type = EditStepType.BEDTIME_ROUTINE_STEP,
                                        stepIndex = index,
                                        routineId = routine.id,
                                        editPhaseType = EditPhaseType.SLEEP,
                                    )
                                )
                            )
                        },
                        clearDeleteStateResetRequest = {
                            this@BedtimeSleepMoment.errorVisible.value = false
                        },
                        playStep = { routineId, stepIndex ->
                            coroutineScope.launch {
                                // Logging and playback run in separate scopes, so starting the
                                // step does not wait for the log call.
                                logAppControl(
                                    product = product,
                                    action = QuickAction.START_ROUTINE,
                                    pageViewSource = ScreenSourceId.HomePage,
                                    editPhaseType = EditPhaseType.SLEEP
                                )
                            }
                            deviceCoroutineScope.launch { playObvaLor.invoke(routineId, stepIndex) }
                        },
                        deleteStep = { routineId, stepPosition ->
                            val currentState = actionState.value
                            actionState.value = if (routine.steps.size == 1) {
                                // The step-count check uses all steps of the routine, not just the
                                // sleep ones. A routine with one step in total only shows the
                                // step-required message and deletes nothing.
                                currentState.copy(confirmationMessage = buildStepRequiredMessage())
                            } else {
                                currentState.copy(
                                    confirmationMessage = getDeleteConfirmationMessage {
                                        logRoutineDeleted.logRoutineDeleted(product, routine,
                                            editPhaseType = EditPhaseType.SLEEP,
                                            page = ScreenSourceId.HomePage
                                        )
                                        // Deletion goes through the inherited helper, which
                                        // receives the routines flow and replaceObvaLor to write
                                        // the updated routine.
                                        performDeleteStep(
                                            stepPosition = stepPosition,
                                            routines = routines,
                                            routineId = routineId,
                                            allowStop = true,
                                            replaceObvaLor = replaceObvaLor
                                        )
                                    }
                                )
                            }
                        },
                        moveStepToIndex = { routineId, currentPosition, targetPosition ->
                            viewModelScope.launch {
                                // saving is set before the move and cleared after performMoveStep
                                // returns, so state reports saving for the length of the move.
                                actionState.value = actionState.value.copy(saving = true)
                                performMoveStep(
                                    stepPositionOriginal = currentPosition,
                                    stepPositionMoveTo = targetPosition,
                                    routines = routines,
                                    routineId = routineId,
                                    allowStop = true,
                                    replaceObvaLor = replaceObvaLor
                                )
                                actionState.value = actionState.value.copy(saving = false)
                            }
                        }
                    )
                }.ifEmpty { listOf(noSteps) }
            }
        }
    }

    /**
     * Inherited code that launches coroutines through this property runs on viewModelScope.
     */
    override val coroutineScope: CoroutineScope
        get() = viewModelScope

    /**
     * The Add action is enabled while steps holds fewer than 5 items. Four sleep steps still allow
     * adding, and five disable it. The NoData card counts as one item, so an empty moment keeps
     * Add enabled. The action only appears once a Routine2 exists.
     */
    override val routine: Flow<MomentAction?> = combineFourFlows(
        steps,
        editingFlow,
        bedtimeRoutine.filterNotNull(),
        restoreQuiz.filterNotNull()
    ) { steps, editing, routine, restoreQuiz ->
        MomentAction(
            label = StringSource.fromResource(R.string.add),
            enabled = steps.size < 5,
            icon = ImageSource.fromResource(R.drawable.ic_settings_add),
            type = MomentActionType.Click(
                onClick = {
                    navigationEvents(
                        createBedtimeStep(restoreQuiz, bedtimeRoutineId = routine.id,
                            stepIndex = routine.steps.size)
                    )
                }
            )
        )
    }

    /**
     * combine waits for a first value from steps, actionState and routine, so no MomentState is
     * emitted until a Routine2 exists and restoreQuiz is known. After that, any change to the
     * three inputs emits a new state, with title fixed and the theme always Dark.
     */
    override val state: Flow<MomentState> by lazy {
        combine(steps, actionState, routine) { items, state, action ->
            MomentState(
                title = title,
                items = items,
                saving = state.saving,
                statusMessage = state.statusMessage,
                action = action,
                confirmationMessage = state.confirmationMessage,
                momentThemeType = MomentThemeType.Dark,
            )
        }
    }

}
