/*
 * Builds the screen model for the unwind phase of the first Routine2 in the routines list. It
 * merges routine data, playback, edit mode, quiz and onboarding progress, and subscriber info into
 * a list of components, an Add action and one MomentState. Step taps, plays, deletes and moves
 * come back through callbacks that either write to the inherited actionState and errorVisible
 * holders or send a RestoreNavigationEvent. Several flows filter out nulls, so the no-data card,
 * the Add action and the step list emit nothing until quiz status is known, and the first two also
 * wait for a bedtime routine. Nothing becomes the sheet's prompt until a callback writes
 * confirmationMessage, and only prompt buttons or a new write replace it.
 */
package app.moment

import app.analytics.LogAppControl
import app.analytics.NullStateTapLogger
import app.analytics.RoutineType
import app.analytics.RoutineDeletedLogger
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.api.OnboardingRepository
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import app.tracking.QuickAction
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.device.settings.EditStepType
import app.editform.EntityKey
import app.events.PendingEventsQuery
import co.vallenor.util.extensions.combineFiveFlows
import co.vallenor.util.extensions.combineFourFlows
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.flowFromBlock
import app.moment.usecase.GetMomentOnboardingCardCopy
import schedule.edit.SleepPhase
import app.routine.Routine2
import app.routine.BaseRoutine
import app.routine.StepType
import app.obvalor.CreateOrReplaceObvaLor
import app.editform.ItemState
import app.editform.MomentAction
import app.editform.MomentActionType
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo
import prompt.ConfirmationPrompt
import tooltip2.InlineNotificationState
import util.typemap.typedMapOf

/**
 * Two coroutine scopes are injected: viewModelScope for flow sharing, logging and edits, and
 * deviceCoroutineScope for the playObvaLor call. The navigationEvents lambda is the only way this
 * class leaves the screen.
 */
class UnwindMomentViewModel(
    macAddress: String,
    product: Product,
    routines: Flow<List<BaseRoutine>>,
    private val playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
    private val playObvaLor: PlayObvaLor,
    private val configRepository: AppPreferences,
    private val onboardingStepsRepository: OnboardingRepository,
    private val logOnboardingStepViewed: OnboardingStepViewLogger,
    private val logNullStateTapped: NullStateTapLogger,
    private val logAppControl: LogAppControl,
    val deviceCoroutineScope: ContextCoroutineScope,
    editingFlow: StateFlow<Boolean>,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val viewModelScope: CoroutineScope,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    logRoutineDeleted: RoutineDeletedLogger,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    getSubscriberInfo: GetSubscriberInfo,
    private val navigationEvents: (RestoreNavigationEvent) -> Unit
) : DeleteRoutineViewModel() {

    override val title = StringSource.resource(R.string.unwind)

    /**
     * Hands the injected scope to the supertype instead of creating a new one, so anything the
     * base class launches shares this model's lifetime.
     */
    override val coroutineScope: CoroutineScope
        get() = viewModelScope

    private val unwindIcon = ImageSource.fromResource(R.drawable.ic_unwind_moment)

    /**
     * One pending-events flow feeds both the quiz status and the tooltip, so both react to the
     * same event list.
     */
    private val pendingOneTimeEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)

    /**
     * The value is null until the first event list arrives, and a null list counts as empty.
     * Example: pending [RESTORE_UNWIND_STEP_QUIZ] gives false, and [] or null gives true. Eager
     * sharing keeps the last value for the direct callers below.
     */
    private val completedQuizFlow: StateFlow<Boolean?> =
        pendingOneTimeEvents.map {
            !it.orEmpty().contains(ScreenFlag.RESTORE_UNWIND_STEP_QUIZ)
        }.stateIn(
            viewModelScope, started = SharingStarted.Eagerly, initialValue = null
        )

    /**
     * Recomputed on each change to edit mode, completed steps or pending events. Starting edit
     * mode hides the tooltip at once.
     */
    private val restoreHwTooltip: StateFlow<MomentComponent.InlineTooltip?> =
        combineThreeFlows(
            editingFlow,
            onboardingStepsRepository.observeCompletedSteps(),
            pendingOneTimeEvents
        ) { editing, completedSteps, pendingEvents ->
            // Only adult, non-V4 products that have not seen the bedtime routine step get the tooltip
            val showTooltip = !completedSteps.contains(OnboardingStep.BEDTIME_ROUTINE) &&
                product.customerType == CustomerType.ADULT &&
                product != Product.RESTORE_V4 &&
                !editing &&
                isUnderStepQuizLimit(pendingEvents.orEmpty())
            // View logging and step completion live in the tooltip's callbacks, so nothing is
            // logged or saved until the UI invokes them.
            if (showTooltip) {
                MomentComponent.InlineTooltip(
                    EntityKey.TooltipKey(EntityKey.TooltipKey.TooltipType.RestoreHW),
                    InlineNotificationState(
                        { logOnboardingStepViewed.log(product, OnboardingStep.BEDTIME_ROUTINE) },
                        {
                            // Completion runs in a coroutine so the UI callback returns at once.
                            // When the repository later reports BEDTIME_ROUTINE as completed, the
                            // combine above yields null and the tooltip goes away.
                            viewModelScope.launch {
                                onboardingStepsRepository.completeStep(OnboardingStep.BEDTIME_ROUTINE)
                            }
                        },
                        StringSource.resource(R.string.tap_the_top_bedtime)
                    )
                )
            } else {
                null
            }
        }.stateIn(viewModelScope, started = SharingStarted.Eagerly, initialValue = null)

    /**
     * Declared lazy because steps, actionState-based state and routine are read here. Kotlin runs
     * property initializers in declaration order, so a plain initializer would read steps and
     * routine before they are assigned and get null.
     */
    override val state: Flow<MomentState> by lazy {
        combineFourFlows(
            steps,
            actionState,
            routine,
            getSubscriberInfo.subscriberInfoFlow
        ) { items, currentEditState, action, customerInfo ->
            MomentState(
                title,
                items,
                currentEditState.saving,
                statusMessage = currentEditState.statusMessage,
                action = action,
                confirmationMessage = currentEditState.confirmationMessage,
                shouldShowMoment = shouldShowMomentList(
                    configRepository.routinesEnabled(product),
                    customerInfo.isHatchPremiumMember,
                    items
                ),
                momentThemeType = MomentThemeType.Dark
            )
        }
    }

    /**
     * Fetched once per collection. A null copy, or a null phaseThree title or body, falls back to
     * the string resources below.
     */
    private val setupMomentCopy = flowFromBlock {
        getMomentOnboardingCardCopy(product)
    }

    /**
     * Only the first Routine2 counts, and any earlier routine of another type is skipped. Example:
     * [other, Routine2(id 7), Routine2(id 9)] gives 7, and a list without Routine2 gives null.
     */
    private val bedtimeRoutineId: Flow<Long?> = routines.distinctUntilChanged().map { baseRoutines ->
        (baseRoutines.firstOrNull { it is Routine2 } as? Routine2)?.id
    }

    /**
     * Emits only once there is a bedtime routine id and a known quiz status. Each emission
     * rebuilds the tap handler with the latest values.
     */
    private val noUnwindStepsItemState =
        combineFourFlows(
            bedtimeRoutineId.filterNotNull(),
            completedQuizFlow.filterNotNull(),
            setupMomentCopy,
            getSubscriberInfo.subscriberInfoFlow
        ) { bedtimeRoutineId, completedQuiz, momentCopy, customerInfo ->
            MomentComponent.NoData(
                id = EntityKey.PhaseKey("UNWIND"),
                title = momentCopy?.phaseThree?.title?.let { StringSource.literal(it) }
                    ?: StringSource.resource(R.string.set_up_unwind_channel),
                body = momentCopy?.phaseThree?.body?.let { StringSource.literal(it) }
                    ?: StringSource.resource(R.string.set_unwind_channel_body),
                image = ImageSource2.fromResource(R.drawable.ic_setup_unwind_moment),
                actions = typedMapOf<ItemState>(
                    ItemState.SelectableState {
                        // Logging comes before routing, so every tap is logged whether it opens
                        // the quiz, the edit flow, the paywall or the dialog.
                        logNullStateTapped.logNullStateTapped(product, RoutineType.ROUTINE, EditPhaseType.UNWIND)
                        // Index 0 places the new step first, since this card appears when no steps
                        // are shown or when the quiz is not done.
                        handleUnwindTap(
                            completedQuiz,
                            customerInfo.isHatchPremiumMember,
                            bedtimeRoutineId,
                            0,
                            customerInfo.hasNoExpirationDates
                        )
                    }
                ),
                momentThemeType = MomentThemeType.Dark
            )
        }

    /**
     * Packs three flows into one value so steps can stay within the five-flow combine helper.
     */
    private val extraUnwindMomentItemStates =
        combineThreeFlows(
            noUnwindStepsItemState,
            restoreHwTooltip,
            getSubscriberInfo.subscriberInfoFlow
        ) { noDataState, tooltip, customerInfo ->
            ExtraUnwindMomentItemStates(tooltip, noDataState, customerInfo)
        }

    /**
     * flatMapLatest cancels the previous inner combine whenever the routines list changes.
     * Callbacks therefore always close over the current bedtime routine.
     */
    override val steps: Flow<List<MomentComponent>> =
        routines.distinctUntilChanged().flatMapLatest { baseRoutines ->
            val bedtimeRoutine = baseRoutines.firstOrNull { it is Routine2 } as? Routine2
            // This waits for extraUnwindMomentItemStates, which needs a bedtime routine id. So
            // while no Routine2 exists, this list emits nothing at all rather than an empty list.
            combineFiveFlows(
                playingRoutineFlow,
                editingFlow,
                errorVisible,
                completedQuizFlow.filterNotNull(),
                extraUnwindMomentItemStates
            ) { playingRoutine, editing, optionsVisible, completedQuiz, extraStates ->
                val playingStepIndex =
                    if (playingRoutine?.routine?.id != bedtimeRoutine?.id || playingRoutine == null) {
                        null
                    } else {
                        playingRoutine.currentStep - 1
                    }
                // Original indices are kept so edit, play and delete address the step's position
                // in the full routine. Example: [UNWIND, UNWIND disabled, SLEEP] outside edit mode
                // shows only (0, UNWIND), and in edit mode (0) and (1).
                val stepItems = bedtimeRoutine?.let { routine ->
                    // Trailing sleep steps are not shown; disabled steps only while editing
                    val visibleSteps = routine.steps
                        .mapIndexed { index, step -> index to step }
                        .dropLastWhile { (_, step) -> step.stepType == StepType.SLEEP }
                        .filter { editing || it.second.enabled }
                    visibleSteps.map { (index, step) ->
                        val trackIndex = (step.soundWithContent.dayOffset ?: 0) - 1
                        val trackTitle = (step.soundContent() as? SoundContent2.WindDownChannel)
                            ?.windDowns
                            ?.getOrNull(trackIndex)
                            ?.let { StringSource.literal(it.title) }
                        step.toStepItemState(
                            routine.id,
                            index,
                            playingStepIndex,
                            editing,
                            index > 0,
                            index < visibleSteps.last().first,
                            optionsVisible,
                            trackTitle,
                            MomentThemeType.Dark,
                            {
                                // Non-members are blocked only from UNWIND steps. They get the
                                // membership prompt instead of the edit flow, while SLEEP steps
                                // always open it.
                                if (step.stepType == StepType.UNWIND && !extraStates.customerInfo.isHatchPremiumMember) {
                                    actionState.value =
                                        actionState.value.copy(confirmationMessage = createMembershipDialog())
                                } else {
                                    navigationEvents(
                                        RestoreNavigationEvent.LaunchEditFlow(
                                            EditableParams.Step.Edit(
                                                index,
                                                routine.id,
                                                when (requireNotNull(step.stepType)) {
                                                    StepType.SLEEP -> EditPhaseType.SLEEP
                                                    StepType.UNWIND -> EditPhaseType.UNWIND
                                                },
                                                EditStepType.BEDTIME_ROUTINE_STEP
                                            )
                                        )
                                    )
                                }
                            },
                            { errorVisible.value = false },
                            { routineId, stepIndex ->
                                if (step.stepType == StepType.UNWIND && !extraStates.customerInfo.isHatchPremiumMember) {
                                    actionState.value =
                                        actionState.value.copy(confirmationMessage = createMembershipDialog())
                                } else {
                                    // Logging and playback are launched in different scopes and do
                                    // not wait for each other.
                                    viewModelScope.launch {
                                        val phase = when (requireNotNull(step.stepType)) {
                                            StepType.SLEEP -> EditPhaseType.SLEEP
                                            StepType.UNWIND -> EditPhaseType.UNWIND
                                        }
                                        logAppControl(
                                            product,
                                            QuickAction.START_ROUTINE,
                                            pageViewSource = ScreenSourceId.HomePage,
                                            editPhaseType = phase
                                        )
                                    }
                                    // The routine id and step index come from the component's
                                    // callback arguments, not from the closed-over step.
                                    deviceCoroutineScope.launch {
                                        playObvaLor(routineId, stepIndex)
                                    }
                                }
                            },
                            { routineId, stepIndex ->
                                actionState.value = actionState.value.let { current ->
                                    if (routine.steps.size == 1) {
                                        current.copy(confirmationMessage = buildStepRequiredMessage())
                                    } else {
                                        current.copy(
                                            confirmationMessage = getDeleteConfirmationMessage(deleteAction = {
                                                logRoutineDeleted.logRoutineDeleted(
                                                    product,
                                                    routine,
                                                    EditPhaseType.UNWIND,
                                                    ScreenSourceId.HomePage
                                                )
                                                performDeleteStep(
                                                    stepIndex,
                                                    routines,
                                                    routineId,
                                                    true,
                                                    replaceObvaLor
                                                )
                                            })
                                        )
                                    }
                                }
                            },
                            { routineId, fromIndex, toIndex ->
                                viewModelScope.launch {
                                    // saving is raised before the move and cleared after it, so
                                    // the state's saving field covers the whole move.
                                    actionState.value = actionState.value.copy(saving = true)
                                    performMoveStep(fromIndex, toIndex, routines, routineId, true, replaceObvaLor)
                                    actionState.value = actionState.value.copy(saving = false)
                                }
                            }
                        )
                    }
                } ?: emptyList()
                // The tooltip and the no-data card never appear together. The tooltip needs a
                // finished quiz and shown steps, and the card needs the opposite. Example: quiz
                // done with 3 steps gives [tooltip?, s1, s2, s3], and quiz not done gives [noData,
                // s1, s2, s3].
                listOfNotNull<MomentComponent>(
                    if (completedQuiz && stepItems.isNotEmpty()) extraStates.restoreHwTooltip else null,
                    if (!completedQuiz || stepItems.isEmpty()) extraStates.noDataState else null
                ) + stepItems
            }
        }

    /**
     * Bundles quiz status and subscriber info so the Add action can combine four flows.
     */
    private val extraMomentActionStates =
        combineTwoFlows(
            completedQuizFlow.filterNotNull(),
            getSubscriberInfo.subscriberInfoFlow
        ) { completedQuiz, customerInfo ->
            ExtraMomentActionStates(completedQuiz, customerInfo)
        }

    /**
     * editingFlow is combined only so the action is re-emitted when edit mode changes, and its
     * value is unused.
     */
    override val routine: Flow<MomentAction?> =
        combineFourFlows(
            bedtimeRoutineId.filterNotNull(),
            steps,
            editingFlow,
            extraMomentActionStates
        ) { bedtimeRoutineId, items, _, extraStates ->
            MomentAction(
                StringSource.resource(R.string.add),
                // Adding is disabled once five items are shown
                items.size < 5,
                ImageSource.fromResource(R.drawable.ic_settings_add),
                type = MomentActionType.Click {
                    // A new step goes after the shown steps. With 3 ZalteLio items, the Add is
                    // at index 3.
                    handleUnwindTap(
                        extraStates.completedQuiz,
                        extraStates.customerInfo.isHatchPremiumMember,
                        bedtimeRoutineId,
                        items.filterIsInstance<MomentComponent.Expandable>().size,
                        extraStates.customerInfo.hasNoExpirationDates
                    )
                }
            )
        }

    /**
     * Both buttons clear the prompt. The primary button clears it first and then opens the
     * paywall, so the prompt is gone on return.
     */
    private fun createMembershipDialog(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no)
    ): ConfirmationPrompt {
        return ConfirmationPrompt(
            message,
            title,
            listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.resource(R.string.renew_your_membership),
                ) {
                    actionState.value =
                        actionState.value.copy(confirmationMessage = null)
                    navigationEvents(RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage))
                },
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    text = StringSource.resource(R.string.cancel)
                ) {
                    actionState.value =
                        actionState.value.copy(confirmationMessage = null)
                }
            )
        )
    }

    /**
     * Checks run in order: an unfinished quiz wins over everything, then membership, then trial
     * eligibility, which receives the caller's hasNoExpirationDates. For example, a member without
     * the quiz still goes to the quiz.
     */
    private fun handleUnwindTap(
        completedQuiz: Boolean,
        hasPremiumSubscription: Boolean,
        bedtimeRoutineId: Long,
        stepIndex: Int,
        isTrialEligible: Boolean
    ) {
        when {
            // Quiz navigation ignores stepIndex and the routine id.
            !completedQuiz -> navigationEvents(RestoreNavigationEvent.LaunchQuiz(SleepPhase.Unwind))
            hasPremiumSubscription -> navigationEvents(
                RestoreNavigationEvent.LaunchEditFlow(
                    EditableParams.Step.Add(
                        stepIndex, bedtimeRoutineId, EditPhaseType.UNWIND, EditStepType.BEDTIME_ROUTINE_STEP
                    )
                )
            )

            // A non-member without trial eligibility gets the membership prompt written to
            // actionState instead of a navigation event.
            isTrialEligible -> navigationEvents(RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage))
            else -> actionState.value = actionState.value.copy(
                confirmationMessage = createMembershipDialog()
            )
        }
    }

    /**
     * Lets the Add action read quiz status and subscriber info from one combined value.
     */
    private data class ExtraMomentActionStates(
        val completedQuiz: Boolean,
        val customerInfo: SubscriberInfo
    )

    /**
     * The no-data card is never null here because its source flow emits only non-null cards. The
     * tooltip stays nullable.
     */
    private data class ExtraUnwindMomentItemStates(
        val restoreHwTooltip: MomentComponent.InlineTooltip?,
        val noDataState: MomentComponent.NoData,
        val customerInfo: SubscriberInfo
    )
}
