/*
 * Builds the morning-routine card for the home screen. It merges the routine list, pending
 * one-time screen flags, onboarding copy, subscriber info, editing mode and playback state into
 * one MomentState. That state holds either a single null-state card or one item per routine step,
 * never both. Taps on the card go through addMorningStep, navigateToEditStep, deleteMorningStep,
 * moveMorningStep or playWakeZalteLio. Each of these either emits a navigation event or writes a
 * prompt or saving flag into actionState. Several derived flows are started eagerly in
 * viewModelScope, so click handlers can read their current `.value` at once.
 */
package app.moment

import app.analytics.LogAppControl
import app.analytics.NullStateTapLogger
import app.analytics.RoutineType
import app.analytics.RoutineDeletedLogger
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import app.device.settings.EditStepType
import app.events.PendingEventsQuery
import co.vallenor.util.extensions.flowFromBlock
import app.editform.MomentAction
import app.editform.MomentActionType
import app.editform.MomentComponent
import app.editform.EntityKey
import app.editform.ItemState
import app.editform.MomentState
import app.editform.MomentThemeType
import util.typemap.typedMapOf
import app.moment.usecase.GetMomentOnboardingCardCopy
import app.routine.BaseRoutine
import app.routine.MorningRoutine
import app.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.domain.model.content.EditPhaseType
import paywall2.GetSubscriberInfo
import app.tracking.QuickAction
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.SessionPhases
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.supportsMorningRoutines
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt

/**
 * macAddress is used only to query pending events. The routines flow is read twice here and is
 * also passed down to the delete and move helpers.
 */
class MorningMoment(
    private val product: Product,
    private val viewModelScope: CoroutineScope,
    macAddress: String,
    editingFlow: StateFlow<Boolean>,
    playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
    routines: Flow<List<BaseRoutine>>,
    private val configRepository: AppPreferences,
    private val navigationEvents: (RestoreNavigationEvent) -> Unit,
    private val logNullStateTapped: NullStateTapLogger,
    private val deviceCoroutineScope: ContextCoroutineScope,
    private val replaceObvaLor: CreateOrReplaceObvaLor,
    private val logAppControl: LogAppControl,
    private val logRoutineDeleted: RoutineDeletedLogger,
    getMomentOnboardingCardCopy: GetMomentOnboardingCardCopy,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    playObvaLor: PlayObvaLor,
    getSubscriberInfo: GetSubscriberInfo,
) : DeleteRoutineViewModel() {

    /**
     * Click handlers read `subscriberInfo.value` at the moment of the tap, so the flow is shared
     * eagerly. Until the first real emission they see a default `SubscriberInfo()`.
     */
    private val subscriberInfo: StateFlow<SubscriberInfo> = getSubscriberInfo.subscriberInfoFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, SubscriberInfo())

    /**
     * A null list from the query becomes an empty list. An empty list counts as "quiz flag absent"
     * in showOnboardingCard.
     */
    private val pendingEvents: Flow<List<ScreenFlag>> =
        getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).map { it.orEmpty() }

    /**
     * The copy can be null, and each field can be null too. NoData falls back to string resources
     * for any missing title or body.
     */
    private val momentCopy: Flow<SessionPhases?> =
        flowFromBlock { getMomentOnboardingCardCopy(product) }

    /**
     * Picks the first MorningRoutine in the list, or null when there is none. distinctUntilChanged
     * stops re-emission when the same routine arrives again.
     */
    private val morningRoutine: Flow<MorningRoutine?> = routines
        .map { routineList -> routineList.firstOrNull { it is MorningRoutine } as? MorningRoutine }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Emits true when RESTORE_V4_MORNING_ROUTINE_QUIZ is not pending. Every consumer binds this
     * value as `completedQuiz`. The initial null is removed with filterNotNull downstream, so
     * those combines wait for a real answer.
     */
    private val showOnboardingCard: StateFlow<Boolean?> = pendingEvents
        .map { !it.contains(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Only the id is kept, so the null-state card is rebuilt when the routine changes identity,
     * not when its steps change.
     */
    private val morningRoutineId: Flow<Long?> = morningRoutine
        .map { it?.id }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override val title: StringSource = StringSource.resource(R.string.morning_moment)

    override val coroutineScope: CoroutineScope
        get() = viewModelScope

    private val icon: ImageSource = ImageSource.fromResource(R.drawable.ic_wake_moment)

    /**
     * `lazy` is needed because `steps` and `routine` are declared further down. Kotlin initialises
     * properties in declaration order, so building this combine eagerly would capture them before
     * they are set. Subscriber info is read from the raw use-case flow here, not from the cached
     * `subscriberInfo`.
     */
    override val state: Flow<MomentState> by lazy {
        combine(
            steps,
            actionState,
            routine,
            getSubscriberInfo.subscriberInfoFlow
        ) { items, currentActionState, action, info ->
            MomentState(
                title = title,
                items = items,
                saving = currentActionState.saving,
                statusMessage = currentActionState.statusMessage,
                action = action,
                confirmationMessage = currentActionState.confirmationMessage,
                shouldShowMoment = shouldShowMomentList(
                    configRepository.routinesEnabled(product),
                    info.isHatchPremiumMember,
                    items
                ),
                momentThemeType = MomentThemeType.Light,
            )
        }
    }

    /**
     * Yields a card only when a morning routine exists. When routineId is null the result is null.
     * Whether the card is actually shown is decided later in _morningRoutineMomentsStates.
     */
    private val noMorningRoutineStepsState: StateFlow<MomentComponent.NoData?> =
        combine(
            showOnboardingCard.filterNotNull(),
            momentCopy,
            morningRoutineId
        ) { completedQuiz, copy, routineId ->
            if (routineId != null) {
                // The copy comes from `phaseFour` of the onboarding copy when present. For
                // example, a null `copy` gives both resource strings.
                MomentComponent.NoData(
                    EntityKey.PhaseKey("MORNING_ROUTINE"),
                    copy?.phaseFour?.title?.let { StringSource.literal(it) }
                        ?: StringSource.resource(R.string.set_wake_title),
                    copy?.phaseFour?.body?.let { StringSource.literal(it) }
                        ?: StringSource.resource(R.string.set_wake_body),
                    ImageSource2.fromResource(R.drawable.il_morning_moment),
                    typedMapOf<ItemState>(
                        ItemState.SelectableState {
                            // Logs the null-state tap before navigating. The add always targets
                            // index 0, because this card appears only while the routine is being
                            // set up.
                            logNullStateTapped.logNullStateTapped(product, RoutineType.MORNING_ROUTINE, EditPhaseType.MORNING_ROUTINE)
                            addMorningStep(
                                subscriberInfo.value.isHatchPremiumMember,
                                subscriberInfo.value.hasNoExpirationDates,
                                completedQuiz,
                                routineId,
                                0
                            )
                        }
                    ),
                    MomentThemeType.Light,
                )
            } else {
                null
            }
        }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Bundles the editing, playback and delete-reset inputs into one value, so `steps` combines
     * just two flows.
     */
    private val _sharedState: Flow<SharedMomentsState> =
        combine(editingFlow, playingRoutineFlow, errorVisible) { isEditingEnabled, playingRoutine, resetDelete ->
            SharedMomentsState(isEditingEnabled, playingRoutine, resetDelete)
        }

    /**
     * The null-state card is kept only when the quiz is not completed and a routine exists. For
     * example, completedQuiz=false with a routine present keeps nullState, while
     * completedQuiz=true drops it and the real steps show instead.
     */
    private val _morningRoutineMomentsStates: Flow<MorningRoutineMomentsState> =
        combine(
            routines.distinctUntilChanged(),
            showOnboardingCard.filterNotNull(),
            noMorningRoutineStepsState
        ) { routineList, completedQuiz, nullState ->
            val morningRoutine = routineList.firstOrNull { it is MorningRoutine } as? MorningRoutine
            MorningRoutineMomentsState(
                noMorningRoutineState = if (completedQuiz || morningRoutine == null) null else nullState,
                morningRoutine = morningRoutine,
            )
        }

    /**
     * editingFlow's value is ignored, but including it makes the action re-emit whenever editing
     * mode toggles.
     */
    override val routine: Flow<MomentAction?> =
        combine(showOnboardingCard.filterNotNull(), editingFlow, morningRoutine) { completedQuiz, _, routine ->
            MomentAction(
                label = StringSource.resource(R.string.add),
                // Adding stays enabled while the routine has fewer than five steps
                enabled = routine != null && routine.steps.size < 5,
                icon = ImageSource.fromResource(R.drawable.ic_settings_add),
                type = if (product.supportsMorningRoutines() && routine != null) {
                    // The insert position depends on the quiz state. A completed quiz appends at
                    // the end, so a routine with 3 steps gets index 3. Otherwise the add targets
                    // index 0 through the onboarding edit flow.
                    MomentActionType.Click {
                        addMorningStep(
                            subscriberInfo.value.isHatchPremiumMember,
                            subscriberInfo.value.hasNoExpirationDates,
                            completedQuiz,
                            routine.id,
                            if (completedQuiz) routine.steps.size else 0
                        )
                    }
                } else {
                    // Without morning-routine support or a routine, the button still renders but
                    // the tap does nothing.
                    MomentActionType.Click {}
                },
            )
        }

    /**
     * Both branches require product support. The step items are added only when no null-state card
     * was added, so the list holds either one card or the steps.
     */
    override val steps: Flow<List<MomentComponent>> =
        combine(_sharedState, _morningRoutineMomentsStates) { shared, morning ->
            val noMorningRoutineState = morning.noMorningRoutineState
            buildList {
                if (product.supportsMorningRoutines() && noMorningRoutineState != null) {
                    add(noMorningRoutineState)
                }
                morning.morningRoutine
                    ?.takeIf { product.supportsMorningRoutines() && noMorningRoutineState == null }
                    ?.let {
                        addAll(
                            morningStepItems(
                                it,
                                shared.isEditingEnabled,
                                shared.playingRoutine,
                                playObvaLor,
                                routines,
                                shared.resetDeleteState
                            )
                        )
                    }
            }
        }

    /**
     * Editing mode, the currently playing routine and the delete-reset flag used when building
     * each step.
     */
    private data class SharedMomentsState(
        val isEditingEnabled: Boolean,
        val playingRoutine: PlayingState.PlayingRoutine?,
        val resetDeleteState: Boolean,
    )

    /**
     * The null-state card (already filtered by quiz state) and the current morning routine, if
     * any.
     */
    private data class MorningRoutineMomentsState(
        val noMorningRoutineState: MomentComponent?,
        val morningRoutine: MorningRoutine?,
    )

    /**
     * Deletion never runs directly; it sets a confirmationMessage. A routine with one step gets
     * the step-required message instead, so the last step cannot be removed.
     */
    private fun deleteMorningStep(
        morningRoutine: MorningRoutine,
        stepIndex: Int,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
    ) {
        val value = actionState.value
        actionState.value = if (morningRoutine.steps.size == 1) {
            value.copy(confirmationMessage = buildStepRequiredMessage())
        } else {
            // The delete action logs the deletion before running performDeleteStep, and it runs
            // only if the user confirms.
            value.copy(
                confirmationMessage = getDeleteConfirmationMessage(
                    deleteAction = {
                        logMorningRoutineDeleted(morningRoutine)
                        performDeleteStep(stepIndex, routines, routineId, true, replaceObvaLor)
                    }
                )
            )
        }
    }

    /**
     * Checks run in order: premium opens the step editor, then trial eligibility (callers pass
     * `hasNoExpirationDates`) opens the paywall, and otherwise the membership dialog appears.
     */
    private fun navigateToEditStep(
        stepIndex: Int,
        morningRoutineId: Long,
        hasPremiumSubscription: Boolean,
        isTrialEligible: Boolean,
    ) {
        if (hasPremiumSubscription) navigationEvents(
            RestoreNavigationEvent.LaunchEditFlow(
                EditableParams.Step.Edit(
                    stepIndex,
                    morningRoutineId,
                    EditPhaseType.MORNING_ROUTINE,
                    EditStepType.MORNING_ROUTINE_STEP
                )
            )
        )
        else if (isTrialEligible) navigationEvents(RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage)) else {
            actionState.value = actionState.value.copy(confirmationMessage = membershipDialog())
        }
    }

    /**
     * The premium and trial checks match navigateToEditStep. For premium users, completedQuiz
     * picks a plain Add or an OnboardingStep that carries the quiz flag.
     */
    private fun addMorningStep(
        hasPremium: Boolean,
        isTrialEligible: Boolean,
        completedQuiz: Boolean,
        routineId: Long,
        stepIndex: Int,
    ) {
        if (!hasPremium) {
            if (isTrialEligible) {
                navigationEvents(RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage))
            } else {
                actionState.value = actionState.value.copy(confirmationMessage = membershipDialog())
            }
        } else if (completedQuiz) {
            navigationEvents(
                RestoreNavigationEvent.LaunchEditFlow(
                    EditableParams.Step.Add(
                        stepIndex,
                        routineId,
                        EditPhaseType.MORNING_ROUTINE,
                        EditStepType.MORNING_ROUTINE_STEP
                    )
                )
            )
        } else {
            navigationEvents(
                RestoreNavigationEvent.LaunchEditFlow(
                    EditableParams.Step.OnboardingStep(
                        stepIndex,
                        routineId,
                        EditPhaseType.MORNING_ROUTINE,
                        EditStepType.MORNING_ROUTINE_STEP,
                        ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ
                    )
                )
            )
        }
    }

    /**
     * Both buttons clear `confirmationMessage` first so the prompt is dismissed. The primary
     * button then also opens the paywall.
     */
    private fun membershipDialog(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no),
    ): ConfirmationPrompt = ConfirmationPrompt(
        message,
        title,
        listOf(
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.PRIMARY,
                text = StringSource.resource(R.string.renew_your_membership),
                action = {
                    actionState.value = actionState.value.copy(confirmationMessage = null)
                    navigationEvents(RestoreNavigationEvent.LaunchPaywall(ScreenSourceId.HomePage))
                }

            ),

            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                text = StringSource.resource(R.string.cancel),
                action = {
                    actionState.value = actionState.value.copy(confirmationMessage = null)
                },
            ),
        )
    )

    /**
     * The log call runs in its own coroutine, so playback in playWakeZalteLio does not wait for
     * it.
     */
    private fun logAppControlEvent() {
        viewModelScope.launch {
            logAppControl(
                product,
                QuickAction.START_ROUTINE,
                pageViewSource = ScreenSourceId.HomePage,
                editPhaseType = EditPhaseType.MORNING_ROUTINE
            )
        }
    }

    /**
     * Called only from the confirmed delete action, before the step is removed.
     */
    private fun logMorningRoutineDeleted(morningRoutine: MorningRoutine) {
        logRoutineDeleted.logRoutineDeleted(product, morningRoutine, EditPhaseType.MORNING_ROUTINE, ScreenSourceId.HomePage)
    }

    /**
     * Maps each step to a UI item, keeping its position. The position is used for move bounds,
     * edit and play targets, and for matching the playing step.
     */
    private fun morningStepItems(
        morningRoutine: MorningRoutine,
        editing: Boolean,
        playingRoutine: PlayingState.PlayingRoutine?,
        playObvaLor: PlayObvaLor,
        routines: Flow<List<BaseRoutine>>,
        requestResetDelete: Boolean,
    ): List<MomentComponent> =
        morningRoutine.steps
            .mapIndexed { index, step -> index to step }
            .map { (index, step) ->
                // The step stores a 1-based track number
                val trackIndex = (step.soundWithContent.dayOffset ?: 0) - 1
                // The `- 1` turns the stored track number into a list index. For example,
                // dayOffset 3 gives windDowns[2]. A null dayOffset gives -1, getOrNull returns
                // null, and the item has no track title. Non-WindDownChannel content also has no
                // title.
                val trackTitle = (step.soundContent() as? SoundContent2.WindDownChannel)
                    ?.windDowns
                    ?.getOrNull(trackIndex)
                    ?.let { StringSource.literal(it.title) }
                val routineId = morningRoutine.id
                // The playing index is set only when the device is playing this routine.
                // playingRoutine.currentStep is converted to 0-based, so currentStep 2 marks index
                // 1.
                val isPlaying = playingRoutine?.routine?.id == morningRoutine.id
                val playingStepIndex =
                    if (isPlaying && playingRoutine != null) playingRoutine.currentStep - 1 else null
                // The two booleans after `editing` are false at the first index and at the last
                // index respectively. For example, in a 3-step routine, index 0 gives (false,
                // true) and index 2 gives (true, false).
                step.toStepItemState(
                    routineId,
                    index,
                    playingStepIndex,
                    editing,
                    index > 0,
                    index < morningRoutine.steps.size - 1,
                    requestResetDelete,
                    trackTitle,
                    MomentThemeType.Light,
                    {
                        // The edit tap reads subscriber info at tap time, not when the item was
                        // built.
                        navigateToEditStep(
                            index,
                            morningRoutine.id,
                            subscriberInfo.value.isHatchPremiumMember,
                            subscriberInfo.value.hasNoExpirationDates
                        )
                    },
                    { errorVisible.value = false },
                    { id, stepIndex -> playWakeZalteLio(id, stepIndex, playObvaLor) },
                    { id, stepIndex -> deleteMorningStep(morningRoutine, stepIndex, routines, id) },
                    { id, fromIndex, toIndex -> moveMorningStep(fromIndex, toIndex, routines, id) },
                )
            }

    /**
     * The whole move runs in viewModelScope. `saving` is raised before the suspending move and
     * lowered after it completes, so the UI shows progress for that span.
     */
    private fun moveMorningStep(
        fromIndex: Int,
        toIndex: Int,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
    ) {
        viewModelScope.launch {
            // `isLoading` brackets the suspending move and is cleared only after `moveZalteLio`
            // returns.
            actionState.value = actionState.value.copy(saving = true)
            performMoveStep(fromIndex, toIndex, routines, routineId, true, replaceObvaLor)
            actionState.value = actionState.value.copy(saving = false)
        }
    }

    /**
     * Non-premium users get the membership dialog and nothing plays. Premium users trigger the
     * log, and playback is launched in deviceCoroutineScope rather than viewModelScope.
     */
    private fun playWakeZalteLio(routineId: Long, stepIndex: Int, playObvaLor: PlayObvaLor) {
        if (!subscriberInfo.value.isHatchPremiumMember) {
            actionState.value = actionState.value.copy(confirmationMessage = membershipDialog())
        } else {
            logAppControlEvent()
            deviceCoroutineScope.launch {
                playObvaLor(routineId, stepIndex)
            }
        }
    }
}
