/*
 * Builds the Home screen's cue moment for one device by combining the first scheduled cue, the
 * playing device state, subscription status, pending onboarding events and inline edit state into
 * a MomentState flow, and by routing taps back into use cases. momentItems turns these inputs into
 * at most one MomentItem, and fullScheduleFlow adds the header, the action state and the
 * first-time tooltip on top. Item actions (toggle, edit, schedule, delete) write to the action
 * state inherited from Moment: isBusy is set while a save runs, and any prompt goes into
 * showSubscriptionPrompt and flows back out through state. Inline schedule edit state is read from
 * scheduledMomentEditStateFlow and sent out through editStateActions, while time-picker visibility
 * is kept locally in showTimePicker.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import alarms.AlarmDays
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.MomentConfigurationType
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Cue
import co.vallenor.rest.domain.model.data.diff
import co.vallenor.rest.domain.model.toMomentConfigurationType
import app.content.usecase.FetchSuperContent
import co.vallenor.rest.usecase.cue.ShouldShowFirstTimeCueInlineTooltip
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.logging.LogNullStateTapped
import co.vallenor.rest.usecase.logging.LogRoutineDeleted
import co.vallenor.rest.usecase.logging.LogRoutineSaved
import co.vallenor.rest.usecase.logging.PageViewSource
import co.vallenor.rest.usecase.logging.RoutineAction
import co.vallenor.rest.usecase.logging.RoutineType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import co.vallenor.rest.usecase.obvalor.CreateOrReplaceObvaLor
import co.vallenor.rest.usecase.obvalor.DeleteObvaLorUseCase
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.UpdateEnabledObvaLorUseCase
import co.vallenor.util.extensions.combineSixFlows
import co.vallenor.util.extensions.combineTwoFlows
import co.vallenor.util.extensions.logOnFailure
import co.vallenor.util.kotlin.toScheduledDateTime
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.ContentCardMenuClick
import com.lornerel.rest.composables.moments.state.MomentContainerLineType
import com.lornerel.rest.composables.moments.state.MomentItemId
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TimePickerPrompt
import com.lornerel.rest.composables.tooltip.PromptTooltip
import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.edit.configs.EditableParams
import com.lornerel.rest.feature.remote.viewModel.HomeMomentsViewModel.ScheduledMomentEditState
import formatting.formatTime
import images.RemoteImage
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalTime
import lists.immutableListOf
import lists.immutableListOfNotNull
import moments.MomentAction
import moments.MomentContainerStyle
import moments.MomentHeader
import moments.MomentItem
import moments.MomentState
import palette.scheduleBackgroundColor
import palette.scheduleContentColor

class CueMoment(
    private val product: HBProduct,
    private val viewModelScope: CoroutineScope,
    private val macAddress: String,
    playingRoutineFlow: Flow<DeviceState.ConnectedDeviceState?>,
    routines: Flow<List<Cue>>,
    private val navigationEvents: (NavigationEvent) -> Unit,
    private val logNullStateTapped: LogNullStateTapped,
    private val fetchSuperContent: FetchSuperContent,
    private val shouldShowFirstTimeCueInlineTooltip: ShouldShowFirstTimeCueInlineTooltip,
    private val deleteObvaLorUseCase: DeleteObvaLorUseCase,
    private val updateEnabledObvaLorUseCase: UpdateEnabledObvaLorUseCase,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val logRoutineSaved: LogRoutineSaved,
    private val logRoutineDeleted: LogRoutineDeleted,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    private val clearPendingEvent: ClearPendingEvent,
    private val editStateActions: (ScheduledMomentEditState?) -> Unit,
    scheduledMomentEditStateFlow: Flow<ScheduledMomentEditState?>,
) : Moment() {

    /**
     * Playing routine and delete-reset state shared by the cue items.
     */
    private data class SharedMomentsState(
        val playingRoutine: DeviceState.ConnectedDeviceState?,
        val resetDeleteState: Boolean
    )

    /**
     * Pending one-time events for this device's macAddress; onboardingCleared is derived from it
     * and feeds momentAction, momentItems and fullScheduleFlow.
     */
    private val pendingEventsFlow =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)
    /**
     * Whether the schedule item shows its time picker. showTimePickerAction sets it to true, and
     * hideTimePicker and onTimeSelected set it to false. It is one of the momentItems inputs, so
     * each change rebuilds the item.
     */
    private val showTimePicker = MutableStateFlow(false)

    // True once the cue onboarding event is no longer pending.
    private val onboardingCleared: Flow<Boolean> = pendingEventsFlow.map { pendingEvents ->
        PendingOneTimeEvent.RESTORE_V4_CUE_ONBOARDING !in pendingEvents
    }
    /**
     * The fallback color passed to toMomentItem. The fetch starts only when the first collector
     * arrives (Lazily), and replay 1 keeps the result for later collectors, so the content is
     * fetched once per sharing rather than on every item rebuild. Null results are dropped, so
     * first() waits for a non-null color.
     */
    private val fallbackColor: SharedFlow<ColorItem> = suspend {
        fetchSuperContent.fetchContent(ColorItem.contentKey(), ColorItem::class)
    }.asFlow()
        .filterNotNull()
        .shareIn(scope, SharingStarted.Lazily, 1)

    /**
     * Used as the MomentState title in fullScheduleFlow.
     */
    override val title: StringSource = StringSource.resource(R.string.cue_to_unwind)

    private val icon: ImageSource = ImageSource.drawable(R.drawable.ic_wake_moment)

    /**
     * The override returns the constructor's viewModelScope, so shareIn and every launch here run
     * in that scope.
     */
    override val scope: CoroutineScope get() = viewModelScope

    protected val configurationType: MomentConfigurationType = product.toMomentConfigurationType()

    /**
     * Emits the add header only when there are no cues and the onboarding event is already
     * cleared, and null otherwise. For example, an empty list with onboarding still pending gives
     * null, because cueItem is shown instead.
     */
    override val momentAction: Flow<MomentHeader?> =
        routines.combineTwoFlows(onboardingCleared) { cues, isOnboardingCleared ->
            MomentHeader.AddAction { navigateHome() }.takeIf { cues.isEmpty() && isOnboardingCleared }
        }

    /**
     * Bundles the playing state and the delete-reset flag into one value, so that both fit into a
     * single input slot of the six-flow combine in momentItems.
     */
    private val sharedState: Flow<SharedMomentsState> =
        playingRoutineFlow.combine(resetDeleteState) { playingRoutine, resetDeleteState ->
            SharedMomentsState(
                playingRoutine = playingRoutine,
                resetDeleteState = resetDeleteState
            )
        }

    /**
     * This must be lazy. Property initializers run in declaration order, and fullScheduleFlow
     * reads momentItems, which is declared further down and would still be unset if state were
     * built eagerly here.
     */
    override val state: Flow<MomentState> by lazy { fullScheduleFlow(routines) }

    /**
     * Item shown while there is no cue and the onboarding is still pending.
     */
    private val cueItem: MomentItem.CueItem = MomentItem.CueItem(
        MomentItemId.MomentPhase("CUE"),
        StringSource.resource(R.string.cue_to_unwind),
        StringSource.resource(R.string.build_bedtime_habits_with),
        ImageSource.drawable(R.drawable.img_nullstate_routine_data_dark),
        immutableListOf(
            MomentAction.ClickAction { startCue() },
            MomentAction.DismissAction { restoreOnboarding() },
        ),
        MomentThemeType.Dark,
    )

    /**
     * The generated list of [MomentItem] that comprise the cue moment.
     */
    override val momentItems: Flow<List<MomentItem>> = routines.distinctUntilChanged()
        .combineSixFlows(
            sharedState,
            getSubscriberInfo.hasPremiumFlow,
            onboardingCleared,
            scheduledMomentEditStateFlow,
            showTimePicker,
        ) { cues, shared, hasPremiumSubscription, isOnboardingCleared, editState, shouldShowTimePicker ->
            // Only the first cue is shown.
            val cue = cues.firstOrNull()
            // The playing device state is used only to derive playingState. It is null when
            // nothing is connected or playing.
            val playingRoutine = shared.playingRoutine
            // When true, the delete action carries a ResetDeleteAction (see
            // createDeleteItemAction).
            val resetDeleteState = shared.resetDeleteState
            // There are three cases. With no cue and onboarding pending, the null-state card is
            // shown. With no cue and onboarding cleared, no item is shown and momentAction
            // supplies the add header. With a cue, a full item is built.
            val item: MomentItem? = when {
                // The shared cueItem template is copied so that it takes on the legacy flag of
                // this product's configuration type.
                !isOnboardingCleared && cue == null -> cueItem.copy(isLegacy = configurationType.isLegacy)
                cue == null -> null
                else -> {
                    // A cue counts as playing or paused only when the device's routine id matches
                    // this cue's id. For example, if another routine is playing, this cue shows
                    // NotPlaying.
                    val playingState = when {
                        playingRoutine == null -> Moment.MomentPlayingState.NotPlaying
                        playingRoutine.routine.id == cue.id ->
                            if (playingRoutine.pausedState == PausedState.Paused) {
                                Moment.MomentPlayingState.Paused
                            } else {
                                Moment.MomentPlayingState.Playing
                            }
                        else -> Moment.MomentPlayingState.NotPlaying
                    }
                    // The toggle is always present, whatever the configuration type. Premium is
                    // only checked later, when the cue is switched on.
                    val toggleAction = createToggleAction(cue, hasPremiumSubscription)
                    // Legacy configurations get a plain edit click. Other configurations edit
                    // through startEditAction and the schedule item.
                    val editAction = if (configurationType.isLegacy) {
                        createEditAction(cue, navigationEvents, hasPremiumSubscription)
                    } else null
                    // The inline schedule editor is attached only when the current edit state
                    // targets this cue. The edit state holds the id as a string, so the cue id is
                    // compared through toString.
                    val scheduleAction = if (configurationType.isNotLegacy && editState != null &&
                        editState.id == cue.id.toString()
                    ) {
                        createScheduleItem(
                            cue,
                            editState,
                            editStateActions,
                            navigationEvents,
                            hasPremiumSubscription,
                            shouldShowTimePicker,
                        )
                    } else null
                    // resetDeleteState decides whether the delete action offers a reset callback.
                    val deleteAction = createDeleteItemAction(cue, resetDeleteState)
                    // Non-legacy tap that opens inline editing. It seeds the edit state with the
                    // cue's id, enabled days and scheduled time, and that edit state then makes
                    // scheduleAction non-null on the next emission.
                    val startEditAction = if (configurationType.isNotLegacy) {
                        MomentAction.ClickAction {
                            editStateActions(
                                ScheduledMomentEditState(
                                    cue.id.toString(),
                                    cue.schedule.days.enabledDays,
                                    cue.schedule.dateTime.time,
                                )
                            )
                        }
                    } else null
                    // Null actions are dropped. A legacy cue gets toggle, edit and delete. A
                    // non-legacy cue whose edit state matches gets toggle, schedule, delete and
                    // start-edit.
                    val actions = immutableListOfNotNull(
                        toggleAction,
                        editAction,
                        scheduleAction,
                        deleteAction,
                        startEditAction,
                    )
                    // This suspends until fallbackColor has a value. Menu clicks from the built
                    // item go to handleMenuClick with the premium status of this emission.
                    cue.toMomentItem(playingState, actions, fallbackColor.first(), configurationType) { click ->
                        handleMenuClick(cue, click, navigationEvents, hasPremiumSubscription)
                    }
                }
            }
            // The result is an empty list or a list of exactly one item.
            listOfNotNull(item)
        }

    /**
     * Combines the moment items with the action state and header into the [MomentState] shown on the Home Screen.
     *
     * @param routines [Flow] of [Cue] that relates to all routines that are scheduled.
     */
    private fun fullScheduleFlow(
        routines: Flow<List<Cue>>,
    ): Flow<MomentState> = momentItems.combineSixFlows(
        actionState,
        momentAction,
        onboardingCleared,
        shouldShowFirstTimeCueInlineTooltip.observe(),
        routines.distinctUntilChanged(),
    ) { items, currentActionState, header, isOnboardingCleared, showTooltip, cues ->
        val cue = cues.firstOrNull()
        // Null when there is no cue, and this suppresses the tooltip below even if the tooltip is
        // due.
        val startTime = cue?.schedule?.dateTime?.let { StringSource.formatTime(it.time) }
        // The theme is fixed to Dark, both for the state and for its container style.
        val themeType = MomentThemeType.Dark
        // The moment stays visible while it has an item, while onboarding is pending, or while the
        // add header is shown. For example, with no cue, onboarding cleared and no header, it is
        // hidden.
        MomentState(
            title = title,
            items = items,
            isBusy = currentActionState.isBusy,
            header = header,
            subheader = null,
            prompt = currentActionState.showSubscriptionPrompt,
            isVisible = items.isNotEmpty() || !isOnboardingCleared || header != null,
            themeType = themeType,
            containerStyle = MomentContainerStyle(themeType, MomentContainerLineType.None),
            isLegacy = configurationType.isLegacy,
            isOnboardingCleared = isOnboardingCleared,
            tooltip = if (showTooltip && startTime != null) createFirstTimeTooltip(startTime) else null,
        )
    }

    /**
     * Create the first-time tooltip for the cue.
     */
    private fun createFirstTimeTooltip(startTime: StringSource): MomentItem.TooltipItem {
        // Only RESTORE_V4 and RESTORE_V5 have tooltip text. Any other product throws
        // IllegalStateException while the state is being built.
        val message = when (product) {
            HBProduct.RESTORE_V4 -> StringSource.resource(R.string.restore_v4_cue_inline_tooltip, startTime)
            HBProduct.RESTORE_V5 -> StringSource.resource(R.string.restore_v5_cue_inline_tooltip, startTime)
            else -> error(IllegalStateException("Product $product does not support cues"))
        }
        // Dismissing the tooltip does nothing; its action marks it completed, so the observed
        // tooltip flag can stop it from showing again.
        return MomentItem.TooltipItem(
            MomentItemId.Tooltip(MomentItemId.Tooltip.Type.RestoreHW),
            PromptTooltip(
                { doNothing() },
                { showFirstTimeTooltipAction() },
                message,
                IconResource.drawable(R.drawable.img_wake_system_bar_image_color),
            ),
            allowsEdit = configurationType.isLegacy,
        )
    }

    /**
     * Do nothing when the tooltip is dismissed.
     */
    private fun doNothing() = Unit

    /**
     * Mark the first-time tooltip as shown.
     */
    private fun showFirstTimeTooltipAction() {
        // This is launched in scope because markCompleted is called from a non-suspending click
        // callback.
        scope.launch { shouldShowFirstTimeCueInlineTooltip.markCompleted() }
    }

    /**
     * Create a renewal prompt.
     */
    private fun createRenewPrompt(
        message: StringSource = StringSource.resource(R.string.membership_no_longer_active),
        title: StringSource = StringSource.resource(R.string.oh_no),
    ): PromptConfig = PromptConfig(
        message = message,
        title = title,
        promptButtons = listOf(
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.renew_your_membership),
                ::renewMembership,
            ),
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.SECONDARY_DARK,
                StringSource.resource(R.string.cancel),
                ::dismissPrompt,
            ),
        ),
    )

    /**
     * Go to renewing subscription.
     */
    private fun renewMembership(buttonConfig: PromptConfig) {
        // The prompt is cleared before navigating, so it is gone when the user returns.
        mutableActionState.value = mutableActionState.value.copy(showSubscriptionPrompt = null)
        // Opens the subscription screen with HomePage as the page view source.
        navigationEvents(NavigationEvent.Subscription(PageViewSource.HomePage))
    }

    /**
     * Dismiss the renewal prompt.
     */
    private fun dismissPrompt(buttonConfig: PromptConfig) {
        // Clears the shared prompt slot, which also holds the overlap and delete-confirm prompts.
        mutableActionState.value = mutableActionState.value.copy(showSubscriptionPrompt = null)
    }

    /**
     * Create an overlap prompt.
     */
    private fun createOverlapPrompt(): PromptConfig = PromptConfig(
        message = StringSource.resource(R.string.overlapping_steps_message),
        promptButtons = listOf(
            PromptConfig.ButtonConfig(
                Prompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.ok),
                ::dismissOverlapPrompt,
            ),
        ),
    )

    /**
     * Dismiss overlap prompt.
     */
    private fun dismissOverlapPrompt(buttonConfig: PromptConfig) {
        // The overlap prompt lives in the same showSubscriptionPrompt slot, so clearing that slot
        // dismisses it.
        mutableActionState.value = mutableActionState.value.copy(showSubscriptionPrompt = null)
    }

    /**
     * Handle the result of a menu click on a cue item.
     *
     * @param cue [Cue] the menu belongs to.
     * @param clickAction [ContentCardMenuClick] that represents the clicked action.
     * @param navigationEvents Event handler for navigation events.
     * @param hasPremiumSubscription Whether or not the user has a premium subscription.
     */
    private fun handleMenuClick(
        cue: Cue,
        clickAction: ContentCardMenuClick,
        navigationEvents: (NavigationEvent) -> Unit,
        hasPremiumSubscription: Boolean,
    ) {
        // Only Delete and Edit are handled. Every other menu click is ignored.
        when (clickAction) {
            ContentCardMenuClick.Delete -> confirmDeleteCue(cue)
            ContentCardMenuClick.Edit -> editCue(hasPremiumSubscription, navigationEvents, cue)
            else -> Unit
        }
    }

    /**
     * Begin edit action, or ask to renew the membership if it is not active.
     *
     * @param cue The [Cue] that is being edited.
     */
    private fun editCue(
        hasPremiumSubscription: Boolean,
        navigationEvents: (NavigationEvent) -> Unit,
        cue: Cue
    ) {
        // Without premium, the renew prompt replaces any current prompt, and no navigation
        // happens.
        if (!hasPremiumSubscription) {
            mutableActionState.value = mutableActionState.value.copy(showSubscriptionPrompt = createRenewPrompt())
            return
        }
        // Opens the cue edit form for this cue id in the CUE phase.
        navigationEvents(
            NavigationEvent.Edit(
                EditableParams.Routine.Edit(
                    EditFormType.CUE,
                    cue.id,
                    EditPhaseType.CUE
                )
            )
        )
    }

    /**
     * Ask for confirmation and delete the given [cue].
     *
     * @param cue The [Cue] that is being deleted.
     */
    private fun confirmDeleteCue(cue: Cue) {
        // Nothing is deleted here. The lambda given to buildConfirmPrompt does the logging and
        // deletion, and is handed over together with the confirm prompt.
        val value = mutableActionState.value
        mutableActionState.value = value.copy(
            showSubscriptionPrompt = buildConfirmPrompt(
                StringSource.resource(R.string.you_cant_undo_this_action),
                StringSource.resource(R.string.are_you_sure_delete_cue),
            ) {
                // The deletion is logged before the delete use case is called.
                logRoutineDeleted.log(product, RoutineType.CUE, EditPhaseType.CUE, PageViewSource.HomePage)
                deleteObvaLorUseCase.deleteRoutine(cue.id, true, updateAppState = RoutineSaveMode.Default)
            }
        )
    }

    /**
     * Enable or disable the cue, unless another action is running.
     */
    private fun onCheckedChanged(cue: Cue, updateTo: Boolean, hasPremiumSubscription: Boolean) {
        // The busy flag is checked before the coroutine starts, so a tap while another save is
        // running is dropped without a prompt.
        if (actionState.value.isBusy) return
        scope.launch(EmptyCoroutineContext, CoroutineStart.DEFAULT) {
            // Only switching on needs premium. For example, a non-premium user with updateTo false
            // can still disable the cue, while updateTo true shows the renew prompt and stops.
            if (!hasPremiumSubscription && updateTo) {
                mutableActionState.value =
                    mutableActionState.value.copy(showSubscriptionPrompt = createRenewPrompt())
                return@launch
            }
            // isBusy is set to true here, and the final assignment always sets it back to false,
            // because runCatching turns any failure into a null prompt.
            mutableActionState.value = mutableActionState.value.copy(isBusy = true)
            val prompt = runCatching {
                // The diff compares the cue with a copy whose only change is the enabled flag.
                logRoutineSaved.log(
                    product = product,
                    routine = cue,
                    macAddress = macAddress,
                    eventType = RoutineAction.EDIT,
                    diffString = cue.diff(cue.copy(enabled = updateTo)),
                    phase = EditPhaseType.CUE,
                )
                val result = updateEnabledObvaLorUseCase.update(
                    cue.id,
                    updateTo,
                    true,
                    RoutineSaveMode.from(RoutineResult.InProgressResult)
                )
                // An InProgressResult from the update is reported to the user as the
                // overlapping-steps prompt. Any other result clears the prompt.
                when (result) {
                    RoutineResult.InProgressResult -> createOverlapPrompt()
                    else -> null
                }
            }.logOnFailure().getOrNull()
            // This overwrites showSubscriptionPrompt with the result, so a failed or normal update
            // also clears whatever prompt was shown before.
            mutableActionState.value =
                mutableActionState.value.copy(isBusy = false, showSubscriptionPrompt = prompt)
        }
    }

    /**
     * Save the time and days edited on the schedule item, unless another action is running.
     */
    private fun updateTimeAndDate(cue: Cue, newTime: LocalTime, newDays: AlarmDays) {
        // The new schedule takes the scheduled date-time for newTime and the enabled days from
        // newDays. The cue itself is left unchanged and is used as the base for the diff.
        val updatedCue = cue.copy(
            schedule = Cue.TimeData(
                newTime.toScheduledDateTime().localDateTime,
                AlarmDays(newDays.enabledDays)
            )
        )
        // Same busy guard as onCheckedChanged. Unlike the toggle, saving a schedule has no premium
        // check here.
        if (actionState.value.isBusy) return
        scope.launch(EmptyCoroutineContext, CoroutineStart.DEFAULT) {
            mutableActionState.value = mutableActionState.value.copy(isBusy = true)
            val prompt = runCatching {
                logRoutineSaved.log(
                    product = product,
                    routine = cue,
                    macAddress = macAddress,
                    eventType = RoutineAction.EDIT,
                    diffString = cue.diff(updatedCue),
                    phase = EditPhaseType.CUE,
                )
                // saveRoutine receives the whole updated cue. InProgressResult leads to the
                // overlap prompt, and any other result clears the prompt.
                when (createOrReplaceObvaLor.saveRoutine(updatedCue, true)) {
                    RoutineResult.InProgressResult -> createOverlapPrompt()
                    else -> null
                }
            }.logOnFailure().getOrNull()
            // Always clears isBusy and sets the prompt, including after a failure that
            // logOnFailure recorded.
            mutableActionState.value =
                mutableActionState.value.copy(isBusy = false, showSubscriptionPrompt = prompt)
        }
    }

    /**
     * Builds the switch from the cue's current enabled value. Each change goes through
     * onCheckedChanged with the premium status captured when the item was built.
     */
    private fun createToggleAction(
        cue: Cue,
        hasPremium: Boolean
    ): MomentAction.ToggleAction = MomentAction.ToggleAction(cue.enabled, true) { updateTo ->
        onCheckedChanged(cue = cue, updateTo = updateTo, hasPremiumSubscription = hasPremium)
    }

    /**
     * Builds the inline schedule editor from the edit state: days, selected time, the optional
     * time picker, and callbacks for save, dismiss, day changes and opening the picker.
     */
    private fun createScheduleItem(
        cue: Cue,
        state: ScheduledMomentEditState,
        editActions: (ScheduledMomentEditState?) -> Unit,
        navigationEvents: (NavigationEvent) -> Unit,
        hasPremiumSubscription: Boolean,
        shouldShowTimePicker: Boolean,
    ): MomentAction.ScheduleAction {
        // The picker exists only while showTimePicker is true, and it opens at the hour and minute
        // currently held in the edit state.
        val timePicker = if (!shouldShowTimePicker) {
            null
        } else {
            TimePickerPrompt(
                state.selectedTime.hour,
                state.selectedTime.minute,
                { hideTimePicker() },
                { hour, minute ->
                    onTimeSelected(
                        hour = hour,
                        minute = minute,
                        state = state,
                        function = editActions
                    )
                }
            )
        }
        // The save label shows the time currently selected in the edit state, not the cue's saved
        // time.
        val saveText = StringSource.formatTime(state.selectedTime)
        // Shows the name and image of the cue's primary content item. Tapping it goes through the
        // same Edit path as the menu, so the premium check applies.
        val timeAction = MomentAction.TimeAction(
            StringSource.literal(cue.routineContent.primaryItem.name),
            ImageSource.remote(RemoteImage.run { cue.routineContent.primaryItem.imageUrl.toRemoteImage() }),
        ) { onEditClicked(cue, navigationEvents, hasPremiumSubscription) }
        return MomentAction.ScheduleAction(
            scheduleBackgroundColor,
            scheduleContentColor,
            state.dates,
            timeAction,
            saveText,
            { onSaveClicked(cue, state, editActions) },
            { onDismissClicked(editActions) },
            { dates -> onRoutineDaysChanged(editActions, state, dates) },
            { showTimePickerAction() },
            timePicker,
        )
    }

    /**
     * Only the edit state's dates are replaced and sent to the callback. Nothing is persisted
     * until save.
     */
    private fun onRoutineDaysChanged(
        function: (ScheduledMomentEditState?) -> Unit,
        state: ScheduledMomentEditState,
        scheduledDays: List<Boolean>,
    ) {
        function(state.copy(dates = scheduledDays))
    }

    private fun hideTimePicker() {
        showTimePicker.value = false
    }

    /**
     * The picker is hidden before the new time is sent on. LocalTime rejects an hour outside 0 to
     * 23 or a minute outside 0 to 59 with an exception.
     */
    private fun onTimeSelected(
        hour: Int,
        minute: Int,
        state: ScheduledMomentEditState,
        function: (ScheduledMomentEditState?) -> Unit
    ) {
        showTimePicker.value = false
        function(state.copy(selectedTime = LocalTime(hour, minute)))
    }

    private fun onEditClicked(
        cue: Cue,
        function: (NavigationEvent) -> Unit,
        hasPremiumSubscription: Boolean
    ) {
        handleMenuClick(cue, ContentCardMenuClick.Edit, function, hasPremiumSubscription)
    }

    /**
     * Starts the save and then clears the edit state right away with null. The save runs in its
     * own coroutine, so the editor closes without waiting for its result, and a save skipped by
     * the busy guard is silently lost.
     */
    private fun onSaveClicked(
        cue: Cue,
        state: ScheduledMomentEditState,
        function: (ScheduledMomentEditState?) -> Unit
    ) {
        updateTimeAndDate(
            cue = cue,
            newTime = state.selectedTime,
            newDays = AlarmDays(state.dates)
        )
        function(null)
    }

    private fun onDismissClicked(function: (ScheduledMomentEditState?) -> Unit) {
        function(null)
    }

    private fun showTimePickerAction() {
        showTimePicker.value = true
    }

    /**
     * Resets the delete flag inherited from Moment, which feeds sharedState and removes the
     * ResetDeleteAction on the next emission.
     */
    private fun hideDeleteDialog() {
        resetDeleteState.value = false
    }

    /**
     * Used by both the add header and the null-state card.
     */
    private fun navigateHome() {
        navigationEvents(NavigationEvent.Home)
    }

    /**
     * The null-state tap is logged before navigating.
     */
    private fun startCue() {
        logNullStateTapped.log(product, RoutineType.CUE, EditPhaseType.CUE)
        navigateHome()
    }

    /**
     * Clears the event whose presence keeps onboardingCleared false, so the null-state card can
     * give way to the add header.
     */
    private fun restoreOnboarding() {
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_CUE_ONBOARDING)
    }

    /**
     * Create the delete action for a cue item.
     */
    private fun createDeleteItemAction(
        cue: Cue,
        requestResetDelete: Boolean,
    ): MomentAction.DeleteAction = MomentAction.DeleteAction(
        ImageSource.drawable(R.drawable.ic_delete_item),
        if (requestResetDelete) ResetDeleteAction { hideDeleteDialog() } else null,
    ) { confirmDeleteCue(cue = cue) }

    /**
     * Create the edit action used by legacy configurations.
     */
    private fun createEditAction(
        cue: Cue,
        navigationEvents: (NavigationEvent) -> Unit,
        hasPremiumSubscription: Boolean,
    ): MomentAction.ClickAction = MomentAction.ClickAction {
        // Uses the same premium check as the menu's Edit click.
        editCue(hasPremiumSubscription, navigationEvents, cue)
    }
}
