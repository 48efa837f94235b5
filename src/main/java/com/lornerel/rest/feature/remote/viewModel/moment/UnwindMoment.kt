/*
 * Builds the reactive Unwind section for one device from its routine list, subscription status,
 * onboarding progress and pending one-time events. The first `Routine2` in `routines` is treated
 * as the bedtime routine. Its unwind steps become step items with edit, play, delete and move
 * callbacks. When it has no unwind steps, a single no-data placeholder is shown instead. Header
 * items, the add-step or swap action, the swap header action and the gradient are combined with
 * those items into one `MomentState`. Taps either send a `MomentNavigationEvent` through
 * `navigationEvents` or put a prompt into the shared `mutableUiState`, which is then emitted as
 * `uiState`.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import analytics.UnwindSwapsButtonTapped
import analytics.UnwindSwapsHeaderTapped
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.hasNewRoutineQuiz
import co.vallenor.rest.domain.isRestoreHardware
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.StepType
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.model.getMomentConfigurationType
import app.api.OnboardingRepository
import co.vallenor.rest.domain.subscription.CustomerInfo
import co.vallenor.rest.domain.supportsUnwindSwaps
import co.vallenor.rest.usecase.content.GetUnwindGradients
import co.vallenor.rest.usecase.content.GetUnwindSwapTitle
import co.vallenor.rest.usecase.device.PlayObvaLor
import co.vallenor.rest.usecase.dynamicText.GetMomentOnboardingCardCopy
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.logging.LogAppControl
import co.vallenor.rest.usecase.logging.LogNullStateTapped
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.onboarding.UnwindSwapTooltipUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteZalteLio
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.util.extensions.combine2
import co.vallenor.util.extensions.combine4
import co.vallenor.util.extensions.combine8
import co.vallenor.util.extensions.suspendFlow
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.tooltip.TooltipState
import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.adult.model.RoutineQuizStart
import app.common.ContextCoroutineScope
import common.GradientColor
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import momentstate.ItemAction
import momentstate.MomentAction
import momentstate.MomentItemState
import momentstate.MomentState
import zaltelio.ZalteLioUiModel

/**
 * Unwind moment for a single device. `macAddress` is only used to observe that device's pending
 * one-time events.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class UnwindMoment(
    macAddress: String,
    private val product: HBProduct,
    private val routines: Flow<List<BaseRoutine>>,
    private val playingRoutineFlow: Flow<DeviceState.ConnectedDeviceState>,
    private val playObvaLor: PlayObvaLor,
    private val onboardingStepsRepository: OnboardingRepository,
    private val logOnboardingStepViewed: LogOnboardingStepViewed,
    private val logNullStateTapped: LogNullStateTapped,
    private val logAppControl: LogAppControl,
    private val deviceCoroutineScope: ContextCoroutineScope,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val deleteZalteLio: DeleteZalteLio,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    viewModelScope: CoroutineScope,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    private val logRoutineDeleted: LogRoutineDeleted,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    getSubscriberInfo: GetSubscriberInfo,
    private val navigationEvents: (MomentNavigationEvent) -> Unit,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    private val unwindSwapTooltipUseCase: UnwindSwapTooltipUseCase,
    private val getUnwindGradients: GetUnwindGradients,
    private val unwindSwapsButtonTapped: UnwindSwapsButtonTapped,
    private val unwindSwapsHeaderTapped: UnwindSwapsHeaderTapped,
    private val getUnwindSwapTitle: GetUnwindSwapTitle,
) : Moment() {

    /**
     * `stateIn` and the UI-side launches run on this scope. Step playback runs on
     * `deviceCoroutineScope` instead.
     */
    override val scope: CoroutineScope = viewModelScope

    override val title: StringSource = StringSource.resource(R.string.unwind)
    private val icon: IconResource = IconResource.drawable(R.drawable.ic_unwind_moment)
    /**
     * Decides whether steps render as `LegacyStep` or `Step`, and which step count the add action
     * uses. It also sets the info card's `isLegacy` flag and the tooltip's `isFirstLoad`.
     */
    protected val configurationType: MomentConfigurationType = getMomentConfigurationType(product)

    /**
     * Bundles the quiz flag and customer info so `momentActions` can read them as a single
     * combined input.
     */
    private data class ExtraMomentActionStates(
        val completedQuiz: Boolean,
        val customerInfo: CustomerInfo
    )

    /**
     * Snapshot of everything besides the routine that the `steps` mapping needs to build its
     * header items, its placeholder and the subscription gates.
     */
    private data class ExtraUnwindMomentItemStates(
        val restoreHwTooltip: MomentItemState.TooltipItem?,
        val noDataState: MomentItemState.NoData,
        val customerInfo: CustomerInfo,
        val coreUnwindInfoCard: MomentItemState.CoreUnwindInfoCard?
    )

    /**
     * Name and gradient of the bedtime routine. They feed `noDataTitle` and `gradientColor` in the
     * final state.
     */
    data class SwappableInfo(
        val routineName: String,
        val gradientColor: GradientColor?
    )

    /**
     * Events are observed for this device only.
     */
    private val pendingOneTimeEvents: Flow<List<PendingOneTimeEvent>> =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * True when at least one pending event exists and null before the first emission. Downstream
     * it is passed as `completedQuiz`. For example, one pending event gives true, so
     * `handleQuizResult` skips the quiz screen.
     */
    private val bedtimeTooltipFlag: StateFlow<Boolean?> = pendingOneTimeEvents
        .map { it.isNotEmpty() }
        .stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Null for active subscribers. Otherwise it is an info card header item. Eager sharing starts
     * collection at construction, and readers see null until the first customer info arrives.
     */
    private val legacyInlineTooltip: StateFlow<MomentItemState.CoreUnwindInfoCard?> = getSubscriberInfo
        .getSubscriberInfoFlow()
        .map { customerInfo ->
            if (customerInfo.isActive) null
            else MomentItemState.CoreUnwindInfoCard(isLegacy = configurationType.isLegacy)
        }
        .stateIn(scope, SharingStarted.Eagerly, null)

    // Shown to adult users of supported hardware until the bedtime routine onboarding step is done
    private val restoreHwTooltipState: StateFlow<MomentItemState.TooltipItem?> =
        combine2(
            onboardingStepsRepository.observeCompletedSteps(),
            pendingOneTimeEvents
        ) { steps: Set<OnboardingStep>, events: List<PendingOneTimeEvent> ->
            if (OnboardingStep.BEDTIME_ROUTINE !in steps
                && product.customerType == CustomerType.ADULT
                && product.isRestoreHardware()
                && canShowOnboardingTooltip(events)
            ) {
                // Emitted only when all four conditions hold. Any failing condition yields null,
                // which drops the tooltip from the header items. Lazily sharing starts the
                // upstream flows on the first collector.
                createRestoreHwTooltipState()
            } else null
        }.stateIn(
            scope,
            SharingStarted.Lazily,
            null
        )

    /**
     * Keeps only unselected swappable routines. A non-empty list enables the swap header action in
     * `createState`.
     */
    private val swappableScheduledRoutines: Flow<List<BaseRoutine>> =
        getAllScheduledRoutinesUseCase.getScheduledRoutines(BaseRoutine::class)
            .mapLatest { scheduledRoutines -> scheduledRoutines.filterIsInstance<UnselectedSwappableRoutine>() }

    /**
     * `lazy` defers `createState` until `state` is first read, after the constructor has run.
     * Building it here eagerly would read `steps`, `swappableInfo` and other flows that are
     * declared below and still uninitialised at this point. Each later read returns the same flow.
     */
    private val stateHolder = lazy {
        createState(this, getSubscriberInfo)
    }

    override val state: Flow<MomentState>
        get() = stateHolder.value

    /**
     * Card copy for the configuration type, taken from one call to `getMomentOnboardingCardCopy`.
     * Its title and body may be null and then fall back to string resources.
     */
    private val momentCopy = suspendFlow { getMomentOnboardingCardCopy(configurationType) }

    /**
     * Id of the first `Routine2`, or null when the list has none. `distinctUntilChanged` skips
     * equal consecutive lists.
     */
    private val bedtimeRoutineId: Flow<Long?> = routines.distinctUntilChanged().mapLatest { routineList ->
        routineList.filterIsInstance<Routine2>().firstOrNull()?.id
    }

    /**
     * `combine4` waits for every input. Because null routine ids and the initial null flag are
     * filtered out, no placeholder is emitted while no `Routine2` exists. In that case
     * `extraUnwindMomentItemStates` and `steps` emit nothing either.
     */
    private val noUnwindStepsItemState: Flow<MomentItemState.NoData> = combine4(
        bedtimeRoutineId.filterNotNull(),
        bedtimeTooltipFlag.filterNotNull(),
        momentCopy,
        getSubscriberInfo.getSubscriberInfoFlow()
    ) { routineId, completedQuiz, cardCopy, customerInfo ->
        if (!customerInfo.isActive) {
            // Non-subscribers get a samplers card whose tap logs the event and opens the samplers
            // screen.
            MomentItemState.NoData(
                id = MomentItemId.MomentPhase("UNWIND"),
                title = StringSource.resource(R.string.explore_unwind_samplers),
                description = StringSource.resource(R.string.get_your_mind_and_body_ready),
                icon = IconResource.drawable(R.drawable.ic_setup_unwind_moment),
                actions = persistentListOf(
                    ItemAction.Click {
                        logNullStateTapped(product, RoutineType.ROUTINE, EditPhaseType.UNWIND)

                        navigationEvents(MomentNavigationEvent.UnwindSamplers)
                    }
                ),
                themeType = MomentThemeType.Dark
            )
        } else {
            // Subscribers get the setup card. A tap goes through `handleQuizResult` with
            // `stepIndex` 0, because the routine has no unwind steps yet.
            MomentItemState.NoData(
                id = MomentItemId.MomentPhase("UNWIND"),
                title = cardCopy?.content?.title?.let { StringSource.literal(it) }
                    ?: StringSource.resource(R.string.set_up_unwind_channel),
                description = cardCopy?.content?.body?.let { StringSource.literal(it) }
                    ?: StringSource.resource(R.string.set_unwind_channel_body),
                icon = IconResource.drawable(R.drawable.ic_setup_unwind_moment),
                actions = persistentListOf(
                    ItemAction.Click {
                        logNullStateTapped(product, RoutineType.ROUTINE, EditPhaseType.UNWIND)

                        handleQuizResult(
                            completedQuiz = completedQuiz,
                            hasPremiumSubscription = customerInfo.isActive,
                            routineId = routineId,
                            stepIndex = 0,
                            isTrialEligible = customerInfo.isTrialEligible
                        )
                    }
                ),
                themeType = MomentThemeType.Dark
            )
        }
    }

    /**
     * Re-emits whenever any of the four inputs changes, so the step list below is rebuilt on
     * subscription or tooltip changes as well as on routine changes.
     */
    private val extraUnwindMomentItemStates: Flow<ExtraUnwindMomentItemStates> = combine4(
        noUnwindStepsItemState,
        restoreHwTooltipState,
        getSubscriberInfo.getSubscriberInfoFlow(),
        legacyInlineTooltip
    ) { noDataState, restoreHwTooltip, customerInfo, coreUnwindInfoCard ->
        ExtraUnwindMomentItemStates(
            restoreHwTooltip = restoreHwTooltip,
            noDataState = noDataState,
            customerInfo = customerInfo,
            coreUnwindInfoCard = coreUnwindInfoCard
        )
    }

    /**
     * `flatMapLatest` drops the previous inner mapping when a new distinct routine list arrives.
     * Output is the header items followed by either the placeholder or one item per unwind step.
     * For example, a tooltip, a null info card and 3 steps give [tooltip, step0, step1, step2].
     */
    override val steps: Flow<List<MomentItemState>> = routines.distinctUntilChanged()
        .flatMapLatest { routineList ->
            val bedtimeRoutine = routineList.filterIsInstance<Routine2>().firstOrNull()
            extraUnwindMomentItemStates.map { extraStates ->
                val headerItems: List<MomentItemState> =
                    listOfNotNull(extraStates.restoreHwTooltip, extraStates.coreUnwindInfoCard)
                val unwindSteps = bedtimeRoutine?.unwindSteps.orEmpty()
                // A missing routine and a routine with no unwind steps both produce the
                // placeholder.
                if (bedtimeRoutine == null || unwindSteps.isEmpty()) {
                    headerItems + extraStates.noDataState
                } else {
                    // Each callback captures this step's index together with the routine and list
                    // from the current emission. A later emission rebuilds every callback.
                    headerItems + unwindSteps.mapIndexed { index, step ->
                        val onEdit: () -> Unit = {
                            editStep(step, extraStates, index, bedtimeRoutine, extraStates.customerInfo.isActive)
                        }
                        val onPlay: () -> Unit = {
                            playStep(step, extraStates, bedtimeRoutine.id, index)
                        }
                        // The full routine list is passed in and filtered for swappable routines
                        // inside `deleteStep`.
                        val onDelete: () -> Unit = {
                            deleteStep(bedtimeRoutine, index, bedtimeRoutine.id, routineList)
                        }
                        val onMove: (Int) -> Unit = { newIndex ->
                            moveStepToIndex(index, newIndex, bedtimeRoutine.id)
                        }
                        // Legacy configurations use a different item type. `momentActions` counts
                        // steps by that same type.
                        if (configurationType.isLegacy) {
                            MomentItemState.LegacyStep(step, onEdit, onPlay, onDelete, onMove)
                        } else {
                            MomentItemState.Step(step, onEdit, onPlay, onDelete, onMove)
                        }
                    }
                }
            }
        }

    /**
     * Pairs the bedtime routine with its gradient flow and yields null when there is no
     * `Routine2`. `getUnwindGradients` is still called with that null routine.
     */
    private val swappableInfo: Flow<SwappableInfo?> = routines.distinctUntilChanged()
        .flatMapLatest { routineList ->
            val bedtimeRoutine = routineList.filterIsInstance<Routine2>().firstOrNull()
            getUnwindGradients(bedtimeRoutine).map { gradientColor -> bedtimeRoutine to gradientColor }
        }
        .mapLatest { (bedtimeRoutine, gradientColor) ->
            bedtimeRoutine?.let { SwappableInfo(it.name, gradientColor) }
        }

    /**
     * Waits until the pending-event flag has its first non-null value.
     */
    private val extraMomentActionStates: Flow<ExtraMomentActionStates> = combine2(
        bedtimeTooltipFlag.filterNotNull(),
        getSubscriberInfo.getSubscriberInfoFlow()
    ) { completedQuiz, customerInfo ->
        ExtraMomentActionStates(
            completedQuiz = completedQuiz,
            customerInfo = customerInfo
        )
    }

    /**
     * Non-subscribers get no add action. Otherwise the button is enabled while the total item
     * count, including header items, is below `MAX_STEPS`. For example, a tooltip plus 4 steps
     * makes 5 items, which disables it.
     */
    private val momentActions: Flow<MomentAction?> = combine4(
        bedtimeRoutineId.filterNotNull(),
        steps,
        extraMomentActionStates,
        getSubscriberInfo.getSubscriberInfoFlow()
    ) { routineId, items, actionStates, customerInfo ->
        if (!customerInfo.isActive) {
            null
        } else {
            MomentAction.IconButton(
                StringSource.resource(R.string.add_step_button),
                items.size < MAX_STEPS,
                ImageSource.fromDrawable(R.drawable.ic_settings_add)
            ) {
                // Only step items count toward the insert position, so header items are ignored.
                // For example, a tooltip plus 2 steps gives `stepIndex` 2, which appends the new
                // step.
                val stepSize = if (configurationType.isLegacy) {
                    items.filterIsInstance<MomentItemState.LegacyStep>().size
                } else {
                    items.filterIsInstance<MomentItemState.Step>().size
                }

                handleQuizResult(
                    completedQuiz = actionStates.completedQuiz,
                    hasPremiumSubscription = actionStates.customerInfo.isActive,
                    routineId = routineId,
                    stepIndex = stepSize,
                    isTrialEligible = actionStates.customerInfo.isTrialEligible
                )
            }
        }
    }

    /**
     * Read by `createState` and passed to `getDefaultAction`, which uses it only for the
     * `RESTORE_IOT` product.
     */
    override fun getActionsFlow(): Flow<MomentAction?> = momentActions

    private companion object {
        /**
         * Compared with the full item count in `momentActions`, header items included.
         */
        const val MAX_STEPS = 5
    }

    /**
     * `combine8` emits only after all eight sources have emitted at least once. The swap tooltip
     * is shown only to active subscribers, and the action is chosen per product by
     * `getDefaultAction`.
     */
    private fun createState(
        moment: UnwindMoment,
        getSubscriberInfo: GetSubscriberInfo
    ): Flow<MomentState> = combine8(
        moment.steps,
        moment.uiState,
        moment.getActionsFlow(),
        moment.swappableInfo,
        getSubscriberInfo
            .getSubscriberInfoFlow(),
        moment.unwindSwapTooltipUseCase
            .shouldShowUnwindSwapTooltip(),
        moment.swappableScheduledRoutines,
        suspendFlow { moment.getUnwindSwapTitle() }
    ) { items, uiState, action, swappableInfo, customerInfo, showSwapTooltip, swapUnwinds, swapTitle ->
        MomentState(
            title = moment.title,
            items = items,
            uiState = uiState,
            action = moment.getDefaultAction(moment.product, action, swapTitle),
            noDataTitle = moment.getNoDataTitle(items, swappableInfo?.routineName),
            gradientColor = swappableInfo?.gradientColor,
            showSwapTooltip = showSwapTooltip && customerInfo.isActive,
            onSwapClicked = moment.getUnwindSwapsAction(items, swapUnwinds.isNotEmpty())
        )
    }

    // Title for the no-data state, only when at least one item is not a no-data placeholder
    private fun getNoDataTitle(items: List<MomentItemState>, name: String?): StringSource? {
        return if (items.any { it !is MomentItemState.NoData })
            name?.let { StringSource.literal(it) }
        else null
    }

    private fun getDefaultAction(
        product: HBProduct,
        defaultAction: MomentAction?,
        title: StringSource
    ): MomentAction? {
        // `RESTORE_IOT` is checked first, so it keeps the add-step action even if it also supports
        // swaps. Other products that support swaps get an always-enabled swap text button, and
        // every other product gets none.
        return when {
            product == HBProduct.RESTORE_IOT ->
                defaultAction

            product.supportsUnwindSwaps() ->
                MomentAction.TextButton(
                    title,
                    true
                ) {
                    onUnwindSwapsButtonTapped()
                }

            else -> null
        }
    }

    /**
     * Checks run in a fixed priority order: the quiz if it is not completed, then add-step editing
     * for subscribers, then the paywall for trial-eligible users, and finally the membership
     * prompt. For example, a completed quiz with an inactive subscription and no trial eligibility
     * sets the prompt.
     */
    private fun handleQuizResult(
        completedQuiz: Boolean,
        hasPremiumSubscription: Boolean,
        routineId: Long,
        stepIndex: Int,
        isTrialEligible: Boolean
    ) {
        if (!completedQuiz) {
            navigationEvents(
                if (product.hasNewRoutineQuiz())
                    MomentNavigationEvent.RoutineQuiz(RoutineQuizStart.Unwind)
                else
                    MomentNavigationEvent.OnboardingRoutineQuiz(RoutineQuizStart.Unwind)
            )
            return
        }
        if (hasPremiumSubscription) {
            navigationEvents(
                MomentNavigationEvent.EditStep(
                    EditableParams.Step.Add(
                        order = stepIndex,
                        routineId = routineId,
                        phaseType = EditPhaseType.UNWIND,
                        editFormType = EditFormType.BEDTIME_ROUTINE_STEP
                    )
                )
            )
            return
        }
        if (isTrialEligible) {
            navigationEvents(MomentNavigationEvent.Paywall(PageViewSource.HomePage))
            return
        }
        mutableUiState.value = mutableUiState.value.copy(prompt = createMembershipPrompt())
    }

    /**
     * Only sets a confirmation prompt. Deletion runs inside the prompt's `onConfirm`. The returned
     * state is ignored by the `onDelete` callback.
     */
    private fun deleteStep(
        bedtimeRoutine: Routine2,
        stepIndex: Int,
        routineId: Long,
        swapUnwinds: List<BaseRoutine>
    ): Moment.UiState {
        val value = mutableUiState.value
        val swapRoutines = swapUnwinds.filterIsInstance<UnselectedSwappableRoutine>()

        val newValue = when {
            // When swappable routines exist and the routine has exactly one step of any type,
            // confirming deletes the whole routine. The first swappable routine is passed on as
            // the next unwind routine.
            swapRoutines.isNotEmpty() && bedtimeRoutine.steps.size == 1 -> {
                val nextSwappableRoutine = swapRoutines.first()
                value.copy(
                    prompt = deleteRoutinePrompt(
                        bedtimeRoutine.name,
                        onConfirm = {
                            logRoutineDeleted.logEvent(
                                product = product,
                                routine = bedtimeRoutine,
                                phaseType = EditPhaseType.UNWIND,
                                source = PageViewSource.HomePage
                            )
                            deleteObvaLorUseCase.deleteRoutine(
                                routineId = routineId,
                                isUnwind = true,
                                nextSwappableUnwindRoutineId = nextSwappableRoutine.id
                            )
                        }
                    )
                )
            }

            // A single remaining unwind step (with no swap case matched) gets the last-step
            // prompt, whose config carries no delete action.
            bedtimeRoutine.unwindSteps.size == 1 ->
                value.copy(prompt = lastStepPrompt())

            else ->
                value.copy(
                    prompt = deleteStepPrompt(
                        onConfirm = {
                            logRoutineDeleted.logEvent(
                                product = product,
                                routine = bedtimeRoutine,
                                phaseType = EditPhaseType.UNWIND,
                                source = PageViewSource.HomePage
                            )
                            performDeleteStep(
                                stepIndex = stepIndex,
                                stepsFlow = routines,
                                routineId = routineId,
                                isUnwind = true,
                                deleteObvaLorStep = deleteZalteLio
                            )
                        }
                    )
                )
        }
        // The prompt reaches the UI through `uiState`, which `createState` combines into
        // `MomentState`.
        mutableUiState.value = newValue
        return newValue
    }

    /**
     * Both buttons clear the prompt before doing anything else. Only the primary button then opens
     * the paywall.
     */
    private fun createMembershipPrompt(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no)
    ): PromptConfig {
        return PromptConfig(
            message,
            title,
            listOf(
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.PRIMARY,
                    StringSource.resource(R.string.renew_your_membership)
                ) {
                    mutableUiState.value = mutableUiState.value.copy(prompt = null)
                    navigationEvents(MomentNavigationEvent.Paywall(PageViewSource.HomePage))
                },
                PromptConfig.ButtonConfig(
                    Prompt.ButtonType.SECONDARY_DARK,
                    StringSource.resource(R.string.cancel)
                ) {
                    mutableUiState.value = mutableUiState.value.copy(prompt = null)
                }
            )
        )
    }

    /**
     * `onCreate` marks the bedtime onboarding step complete. Once the completed steps include it,
     * `restoreHwTooltipState` evaluates to null and the tooltip disappears. Dismissing only logs
     * the view.
     */
    private fun createRestoreHwTooltipState(): MomentItemState.TooltipItem {
        return MomentItemState.TooltipItem(
            id = MomentItemId.Tooltip(MomentItemId.Tooltip.Type.RestoreHW),
            endDecoration = TooltipState(
                onDismissed = {
                    logOnboardingStepViewed(product, OnboardingStep.BEDTIME_ROUTINE)
                },
                onCreate = {
                    scope.launch {
                        onboardingStepsRepository.completeStep(OnboardingStep.BEDTIME_ROUTINE)
                    }
                },
                text = StringSource.resource(R.string.tap_the_top_bedtime)
            ),
            isFirstLoad = configurationType.isLegacy
        )
    }

    // Swap action only when swaps are supported, enabled and at least one real item is shown
    private fun getUnwindSwapsAction(
        items: List<MomentItemState>,
        swapEnabled: Boolean
    ): (() -> Unit)? {
        // `swapEnabled` comes from `swappableScheduledRoutines` being non-empty.
        return if (product.supportsUnwindSwaps() && items.any { it !is MomentItemState.NoData } && swapEnabled) {
            {
                unwindSwapsHeaderTapped()
                navigationEvents(MomentNavigationEvent.UnwindSwaps)
            }
        } else null
    }

    /**
     * `isMoving` stays true for the whole suspended move and is reset after `performMoveStep`
     * returns.
     */
    private fun moveStepToIndex(stepIndexOriginal: Int, stepIndexNew: Int, routineId: Long) {
        scope.launch {
            mutableUiState.value = mutableUiState.value.copy(isMoving = true)
            performMoveStep(
                stepIndexOriginal = stepIndexOriginal,
                stepIndexNew = stepIndexNew,
                stepsFlow = routines,
                routineId = routineId,
                isUnwind = true,
                replaceObvaLor = replaceObvaLor
            )
            mutableUiState.value = mutableUiState.value.copy(isMoving = false)
        }
    }

    /**
     * Logs the tap before navigating to the swaps screen.
     */
    private fun onUnwindSwapsButtonTapped() {
        unwindSwapsButtonTapped()
        navigationEvents(MomentNavigationEvent.UnwindSwaps)
    }

    /**
     * Unwind steps with a sound alarm are blocked for non-subscribers with the membership prompt.
     * `requireNotNull` throws when `stepType` is null. `isHatchPremiumMember` chooses the full or
     * core edit form.
     */
    private fun editStep(
        step: ZalteLioUiModel,
        extraMomentItemStates: ExtraUnwindMomentItemStates,
        index: Int,
        bedtimeRoutine: Routine2,
        isHatchPremiumMember: Boolean
    ) {
        if (step.stepType == StepType.UNWIND && step.alarm.isSound && !extraMomentItemStates.customerInfo.isActive) {
            mutableUiState.value = mutableUiState.value.copy(prompt = createMembershipPrompt())
            return
        }

        navigationEvents(
            MomentNavigationEvent.EditStep(
                EditableParams.Step.Edit(
                    order = index,
                    routineId = bedtimeRoutine.id,
                    phaseType = when (requireNotNull(step.stepType)) {
                        StepType.SLEEP -> EditPhaseType.SLEEP
                        StepType.UNWIND -> EditPhaseType.UNWIND
                    },
                    editFormType = if (isHatchPremiumMember)
                        EditFormType.BEDTIME_ROUTINE_STEP
                    else
                        EditFormType.BEDTIME_ROUTINE_STEP_CORE
                )
            )
        )
    }

    /**
     * The subscription gate is the same as in `editStep`. Playback is launched on
     * `deviceCoroutineScope`, so it is not tied to the view model scope.
     */
    private fun playStep(
        step: ZalteLioUiModel,
        extraMomentItemStates: ExtraUnwindMomentItemStates,
        routine: Long,
        stepPosition: Int
    ) {
        if (step.alarm.isSound && step.stepType == StepType.UNWIND && !extraMomentItemStates.customerInfo.isActive) {
            mutableUiState.value = mutableUiState.value.copy(prompt = createMembershipPrompt())
            return
        }

        deviceCoroutineScope.launch {
            playObvaLor.playZalteLio(
                routineId = routine,
                stepPositionIndex = stepPosition
            )
        }
    }

}
