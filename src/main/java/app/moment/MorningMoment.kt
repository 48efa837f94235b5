package app.moment

import app.theme.dialog
import app.analytics.LogAppControl
import app.analytics.NullStateTapLogger
import app.analytics.NullStateType
import app.analytics.RoutineDeletedLogger
import app.analytics.ScreenSourceId
import app.api.AppPreferences
import app.collections.immutableListOf
import app.common.ContextCoroutineScope
import app.content.playback.PlayObvaLor
import app.device.settings.EditStepType
import app.events.PendingEventsQuery
import app.flow.flowFromSuspend
import app.editform.MomentAction
import app.layout.MomentActionBehavior
import app.editform.MomentComponent
import app.layout.MomentKey
import app.editform.MomentState
import app.editform.MomentThemeType
import app.layout.NullStateAction
import app.moment.usecase.GetMomentOnboardingCardCopy
import app.routine.BaseRoutine
import app.routine.MorningRoutine
import app.obvalor.CreateOrReplaceObvaLor
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import paywall2.GetSubscriberInfo
import app.tracking.QuickAction
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.MomentOnboardingCopy
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.StepContent
import co.vallenor.rest.domain.supportsMorningMoment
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

class MorningMoment(
    private val product: Product,
    override val viewModelScope: CoroutineScope,
    macAddress: String,
    editingFlow: StateFlow<Boolean>,
    playingRoutineFlow: Flow<PlayingState.PlayingRoutine?>,
    routines: Flow<List<BaseRoutine>>,
    private val configRepository: AppPreferences,
    private val navigationEvents: (NavigationEvent) -> Unit,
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
     * Starts eagerly with a default `SubscriberInfo`, so click handlers can read `.value`
     * synchronously. Before the first emission, those reads see the default's flags.
     */
    private val subscriberInfo: StateFlow<SubscriberInfo> = getSubscriberInfo.itemFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, SubscriberInfo())

    private val pendingEvents: Flow<List<ScreenFlag>> =
        getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)

    private val momentCopy: Flow<MomentOnboardingCopy?> =
        flowFromSuspend { getMomentOnboardingCardCopy(product) }

    /**
     * Keeps only the first `MorningRoutine` in the list. It is null until the routines flow emits,
     * or when the list has none.
     */
    private val morningRoutine: Flow<MorningRoutine?> = routines
        .map { routineList -> routineList.firstOrNull { it is MorningRoutine } as? MorningRoutine }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * True when the quiz flag is no longer pending, which downstream code treats as the quiz being
     * completed. Until pending events first arrive it stays null. Every consumer applies
     * `filterNotNull`, so nothing downstream emits before then.
     */
    private val showOnboardingCard: StateFlow<Boolean?> = pendingEvents
        .map { !it.contains(ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Keyed on the id alone, so adding, moving or deleting steps does not rebuild the null-state
     * card.
     */
    private val morningRoutineId: Flow<Long?> = morningRoutine
        .map { it?.id }
        .distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    override val title: StringSource = StringSource.resource(R.string.morning_moment)

    private val icon: ImageSource = ImageSource.resource(R.drawable.ic_wake_moment)

    /**
     * `lazy` defers this `combine` until first access. Property initializers run in declaration
     * order, and `momentItems` and `momentAction` are declared further down. An eager initializer
     * here would read them before they are assigned.
     */
    override val state: Flow<MomentState> by lazy {
        combine(
            momentItems,
            actionState,
            momentAction,
            getSubscriberInfo.itemFlow
        ) { items, currentActionState, action, info ->
            MomentState(
                title = title,
                items = items,
                isLoading = currentActionState.isLoading,
                action = action,
                dialog = currentActionState.dialog,
                showUpsell = shouldShowMomentUpsell(
                    configRepository.routinesEnabled(product),
                    info.hasPremium,
                    items
                ),
                themeType = MomentThemeType.Light,
            )
        }
    }

    /**
     * Built only when a morning routine exists, because the click needs its id. Its add always
     * targets step index 0.
     */
    private val noMorningRoutineStepsState: StateFlow<MomentComponent.NullState?> =
        combine(
            showOnboardingCard.filterNotNull(),
            momentCopy,
            morningRoutineId
        ) { completedQuiz, copy, routineId ->
            if (routineId != null) {
                MomentComponent.NullState(
                    MomentKey.Named("MORNING_ROUTINE"),
                    copy?.morningRoutine?.title?.let { StringSource.text(it) }
                        ?: StringSource.resource(R.string.set_wake_title),
                    copy?.morningRoutine?.body?.let { StringSource.text(it) }
                        ?: StringSource.resource(R.string.set_wake_body),
                    ImageSource.resource(2131231308),
                    immutableListOf<NullStateAction>(
                        NullStateAction.Click {
                            logNullStateTapped(product, NullStateType.MORNING_ROUTINE, SoundContent.MORNING_ROUTINE)
                            addMorningStep(
                                subscriberInfo.value.hasPremium,
                                subscriberInfo.value.isTrialEligible,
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
     * `resetDeleteState` is combined here so that a reset request rebuilds the step items with the
     * new flag.
     */
    private val _sharedState: Flow<SharedMomentsState> =
        combine(editingFlow, playingRoutineFlow, resetDeleteState) { isEditingEnabled, playingRoutine, resetDelete ->
            SharedMomentsState(isEditingEnabled, playingRoutine, resetDelete)
        }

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

    override val momentAction: Flow<MomentAction> =
        combine(showOnboardingCard.filterNotNull(), editingFlow, morningRoutine) { completedQuiz, _, routine ->
            MomentAction(
                label = StringSource.resource(R.string.add),
                // Adding stays enabled while the routine has fewer than five steps
                isEnabled = routine != null && routine.steps.size < 5,
                icon = ImageSource.fromResource(R.drawable.ic_settings_add),
                behavior = if (product.supportsMorningMoment() && routine != null) {
                    MomentActionBehavior.Click {
                        addMorningStep(
                            subscriberInfo.value.hasPremium,
                            subscriberInfo.value.isTrialEligible,
                            completedQuiz,
                            routine.id,
                            if (completedQuiz) routine.steps.size else 0
                        )
                    }
                } else {
                    // With no morning routine, or on an unsupported product, the add action is a
                    // no-op click.
                    MomentActionBehavior.Click {}
                },
            )
        }

    override val momentItems: Flow<List<MomentComponent>> =
        combine(_sharedState, _morningRoutineMomentsStates) { shared, morning ->
            val noMorningRoutineState = morning.noMorningRoutineState
            buildList {
                // The null-state card and the step list are mutually exclusive, and both require
                // the product to support the morning moment.
                if (product.supportsMorningMoment() && noMorningRoutineState != null) {
                    add(noMorningRoutineState)
                }
                morning.morningRoutine
                    ?.takeIf { product.supportsMorningMoment() && noMorningRoutineState == null }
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

    private data class SharedMomentsState(
        val isEditingEnabled: Boolean,
        val playingRoutine: PlayingState.PlayingRoutine?,
        val resetDeleteState: Boolean,
    )

    private data class MorningRoutineMomentsState(
        val noMorningRoutineState: MomentComponent?,
        val morningRoutine: MorningRoutine?,
    )

    private fun deleteMorningStep(
        morningRoutine: MorningRoutine,
        stepIndex: Int,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
    ) {
        val value = _actionState.value
        /**
         * The only remaining step is never deleted from here. A last-step dialog is shown instead
         * of the delete confirmation.
         */
        _actionState.value = if (morningRoutine.steps.size == 1) {
            value.copy(dialog = lastStepDialog())
        } else {
            value.copy(
                dialog = deleteStepDialog(
                    onDelete = {
                        logMorningRoutineDeleted(morningRoutine)
                        deleteZalteLio(stepIndex, routines, routineId, true, replaceObvaLor)
                    }
                )
            )
        }
    }

    private fun navigateToEditStep(
        stepIndex: Int,
        morningRoutineId: Long,
        hasPremiumSubscription: Boolean,
        isTrialEligible: Boolean,
    ) {
        // Uses the same gating as adding a step. Premium opens the editor, trial eligibility opens
        // the paywall, and otherwise the membership dialog is shown.
        if (hasPremiumSubscription) navigationEvents(
            NavigationEvent.Edit(
                EditableParams.Step.Edit(
                    stepIndex,
                    morningRoutineId,
                    SoundContent.MORNING_ROUTINE,
                    EditStepType.MORNING_ROUTINE_STEP
                )
            )
        )
        else if (isTrialEligible) navigationEvents(NavigationEvent.Paywall(ScreenSourceId.HomePage)) else {
            _actionState.value = _actionState.value.copy(dialog = membershipDialog())
        }
    }

    private fun addMorningStep(
        hasPremium: Boolean,
        isTrialEligible: Boolean,
        completedQuiz: Boolean,
        routineId: Long,
        stepIndex: Int,
    ) {
        // The premium check comes before the quiz check, so non-premium users never reach either
        // edit screen. Trial-eligible users go to the paywall, and the rest get the membership
        // dialog.
        if (!hasPremium) {
            if (isTrialEligible) {
                navigationEvents(NavigationEvent.Paywall(ScreenSourceId.HomePage))
            } else {
                _actionState.value = _actionState.value.copy(dialog = membershipDialog())
            }
        } else if (completedQuiz) {
            navigationEvents(
                NavigationEvent.Edit(
                    EditableParams.Step.Add(
                        stepIndex,
                        routineId,
                        SoundContent.MORNING_ROUTINE,
                        EditStepType.MORNING_ROUTINE_STEP
                    )
                )
            )
        } else {
            navigationEvents(
                NavigationEvent.Edit(
                    EditableParams.Step.OnboardingStep(
                        stepIndex,
                        routineId,
                        SoundContent.MORNING_ROUTINE,
                        EditStepType.MORNING_ROUTINE_STEP,
                        ScreenFlag.RESTORE_V4_MORNING_ROUTINE_QUIZ
                    )
                )
            )
        }
    }

    /**
     * Both buttons clear the dialog. The primary button then also opens the paywall.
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
                label = StringSource.resource(R.string.renew_your_membership),
                onClick = {
                    _actionState.value = _actionState.value.copy(dialog = null)
                    navigationEvents(NavigationEvent.Paywall(ScreenSourceId.HomePage))
                }

            ),

            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                label = StringSource.resource(R.string.cancel),
                onClick = {
                    _actionState.value = _actionState.value.copy(dialog = null)
                },
            ),
        )
    )

    private fun logAppControlEvent() {
        viewModelScope.launch {
            logAppControl(
                product,
                QuickAction.START_ROUTINE,
                screenSource = ScreenSourceId.HomePage,
                routineType = SoundContent.MORNING_ROUTINE
            )
        }
    }

    private fun logMorningRoutineDeleted(morningRoutine: MorningRoutine) {
        logRoutineDeleted(product, morningRoutine, SoundContent.MORNING_ROUTINE, ScreenSourceId.HomePage)
    }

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
                val trackIndex = (step.settings.trackNumber ?: 0) - 1
                // A missing track number gives index -1, and `getOrNull` then yields null, as it
                // does for an out-of-range number. Track number 3 picks `tracks[2]`.
                val trackTitle = (step.content as? StepContent.Playlist)
                    ?.tracks
                    ?.getOrNull(trackIndex)
                    ?.let { StringSource.text(it.title) }
                val routineId = morningRoutine.id
                val isPlaying = playingRoutine?.routine?.id == morningRoutine.id
                // `currentStep` is treated as 1-based, so `currentStep` 2 marks the step at index
                // 1. It is null unless this morning routine is the one playing.
                val playingStepIndex =
                    if (isPlaying && playingRoutine != null) playingRoutine.currentStep - 1 else null
                zalteLioComponent(
                    step,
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
                        navigateToEditStep(
                            index,
                            morningRoutine.id,
                            subscriberInfo.value.hasPremium,
                            subscriberInfo.value.isTrialEligible
                        )
                    },
                    { resetDeleteState.value = false },
                    { id, stepIndex -> playWakeZalteLio(id, stepIndex, playObvaLor) },
                    { id, stepIndex -> deleteMorningStep(morningRoutine, stepIndex, routines, id) },
                    { id, fromIndex, toIndex -> moveMorningStep(fromIndex, toIndex, routines, id) },
                )
            }

    private fun moveMorningStep(
        fromIndex: Int,
        toIndex: Int,
        routines: Flow<List<BaseRoutine>>,
        routineId: Long,
    ) {
        viewModelScope.launch {
            // `isLoading` brackets the suspending move and is cleared only after `moveZalteLio`
            // returns.
            _actionState.value = _actionState.value.copy(isLoading = true)
            moveZalteLio(fromIndex, toIndex, routines, routineId, true, replaceObvaLor)
            _actionState.value = _actionState.value.copy(isLoading = false)
        }
    }

    private fun playWakeZalteLio(routineId: Long, stepIndex: Int, playObvaLor: PlayObvaLor) {
        // Playback is gated on premium only, with no trial-eligibility branch here.
        if (!subscriberInfo.value.hasPremium) {
            _actionState.value = _actionState.value.copy(dialog = membershipDialog())
        } else {
            logAppControlEvent()
            // Playback is launched in the device scope, while the analytics event above is
            // launched in `viewModelScope`.
            deviceCoroutineScope.launch {
                playObvaLor(routineId, stepIndex)
            }
        }
    }
}
