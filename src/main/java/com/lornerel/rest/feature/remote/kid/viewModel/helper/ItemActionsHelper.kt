/*
 * Builds the overflow menu for one routine step card and carries out the actions picked from it:
 * edit, enable or disable, move, duplicate, share and delete. Menu items are returned as
 * KidStepCardInfoStateAction values for the caller to dispatch; the public on…Click methods and
 * the prompt buttons then run the use cases in deviceScopedCoroutineScope. The single State flow
 * holds what the UI shows: which step's menu is open, which step has a loading marker, the current
 * prompt and a one-shot navigation event. Device-changing calls are first tried without stopping a
 * running routine. If the device reports it is busy, a prompt offers Continue, which runs the same
 * operation again and allows it to stop the routine.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import androidx.compose.ui.graphics.Color
import logging.AppLogger
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.contextOperation
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.isBigButton
import co.vallenor.rest.domain.model.ColorPresets
import co.vallenor.rest.domain.model.Content
import app.routine.KidRoutine
import co.vallenor.rest.domain.model.soundOrNull
import co.vallenor.rest.usecase.device.CheckIfKidsIASupportedUseCase
import app.analytics.LogPageViewed
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.logging.SharedRoutineLogger
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteZalteLio
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.ReorderRoutine
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.rest.usecase.obvalor.RoutineSaveMode
import co.vallenor.rest.usecase.obvalor.validation.IsOverMaxAllowedSteps
import com.lornerel.rest.R
import com.lornerel.rest.base.composables.extensions.colorIcon
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.feature.remote.kid.model.KidStepState.StepCardId
import com.lornerel.rest.feature.remote.kid.viewModel.KidRemoteNavigationEvent
import app.routine2.ShareRoutinePrompt
import com.lornerel.rest.feature.remote.viewModel.toComposeColor
import coroutine.DeviceScopedCoroutineScope
import durations.effectiveDuration
import icons.IconSet
import images.soundIcon
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import mapping.toId
import menu.MenuItem
import app.ui5.ConsumableEvent
import theme.AlertColors
import theme.ThemeColors
import ui.EmptyScheduleState
import ui.MenuAction
import vectors.share
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The routine-changing use cases (enable or disable, reorder, delete, share token) run inside
 * coroutines launched in deviceScopedCoroutineScope, while checkIfKidsIASupported is also called
 * synchronously when menus and prompts are built. product picks the menu and message variants, and
 * together with macAddress as the device id it tags page-view logging.
 */
class ItemActionsHelper(
    private val disableOrEnableZalteLio: DisableOrEnableZalteLio,
    internal val deleteZalteLio: DeleteZalteLio,
    private val deleteRoutine: DeleteObvaLorUseCase,
    private val reorderRoutine: ReorderRoutine,
    private val deviceScopedCoroutineScope: DeviceScopedCoroutineScope,
    internal val isOverMaxAllowedSteps: IsOverMaxAllowedSteps,
    private val overMaxStepsMessage: StringSource,
    private val createRoutineShareToken: CreateRoutineShareToken,
    private val product: HBProduct,
    private val macAddress: String,
    private val logPageViewed: LogPageViewed,
    private val logSharedRoutineCreated: SharedRoutineLogger,
    private val checkIfKidsIASupported: CheckIfKidsIASupportedUseCase,
) {
    /**
     * Snapshot published to the UI. expandedOverflowMenu and showLoading each hold at most one
     * StepCardId, so only one card at a time can have an open menu or a loading marker. prompt
     * holds the single prompt on screen, and showing another prompt replaces it rather than
     * stacking.
     */
    data class State(
        val navigationEvent: ConsumableEvent<KidRemoteNavigationEvent>?,
        val expandedOverflowMenu: StepCardId?,
        val prompt: Prompt?,
        val showLoading: StepCardId?,
        val emptyScheduleState: EmptyScheduleState?,
    )

    /**
     * All changes go through _state.update, so coroutines and button callbacks each apply their
     * copy() to the latest value instead of overwriting one another.
     */
    private val _state = MutableStateFlow(State(null, null, null, null, null))
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Called for each card and returns the kebab icon, a click handler and the items. Because the
     * handler only opens a menu when none is open, tapping card B while card A's menu is open
     * gives expandedOverflowMenu = null, not B.
     */
    fun buildOverflowMenu(state: KidStepCardInfoState): MenuAction.OverflowMenu {
        val icon = IconResource.drawable(R.drawable.ic_kebab_vertical)
        // Toggles the overflow menu: opens it for this step only when no menu is open yet.
        val onClick = {
            val expanded = if (_state.value.expandedOverflowMenu == null) state.stepCardId else null
            _state.update { it.copy(expandedOverflowMenu = expanded) }
        }
        /**
         * Items are built only while the card is showing; otherwise null is passed as the item
         * list and checkIfKidsIASupported is not called.
         */
        val overflowItems: List<MenuItem<KidStepCardInfoStateAction>>? = if (!state.isShowing) null else {
            buildRoutineActions(
                state.routine,
                state.stepCardId,
                state.index,
                state.lastIndex,
                state.enabled,
                state.limits
            )
        }
        return MenuAction.OverflowMenu(icon, onClick, overflowItems)
    }

    private fun buildRoutineActions(
        routine: KidRoutine,
        stepCardId: StepCardId,
        routineIndex: Int,
        lastRoutineIndex: Int,
        enabled: Boolean,
        routineActionLimits: KidStepCardInfoState.RoutineActionLimits
    ): List<MenuItem<KidStepCardInfoStateAction>> {
        // Products where checkIfKidsIASupported holds get the playlist-style menu; all others get
        // the full routine menu with Duplicate and Share.
        return if (checkIfKidsIASupported(product)) {
            buildPlaylistActions(
                routine,
                stepCardId,
                routineIndex,
                lastRoutineIndex,
                enabled,
                routineActionLimits
            )
        } else {
            buildRoutineActionsList(
                routine,
                stepCardId,
                routineIndex,
                lastRoutineIndex,
                enabled,
                routineActionLimits
            )
        }
    }

    /**
     * Resulting order is Edit, Enable/Disable, Move up, Move down, Duplicate, Share, Delete, with
     * the move items filtered by addMoveActions. Enable/Disable is always present here because
     * addEditAction adds it, whereas the playlist menu adds it only when a schedule exists.
     */
    private fun buildRoutineActionsList(
        routine: KidRoutine,
        stepCardId: StepCardId,
        routineIndex: Int,
        lastRoutineIndex: Int,
        enabled: Boolean,
        routineActionLimits: KidStepCardInfoState.RoutineActionLimits,
    ): List<MenuItem<KidStepCardInfoStateAction>> {
        return buildList {
            addEditAction(
                this,
                stepCardId,
                routine.type,
                enabled,
                routineActionLimits.canDisable,
                routine.schedule != null
            )
            addMoveActions(this, stepCardId, routineIndex, lastRoutineIndex, routineActionLimits.allowReorder)
            addOwnerActions(this, stepCardId, routine, routineActionLimits)
        }
    }

    /**
     * Playlist-style menu: Edit, the optional moves, Enable/Disable only when the routine has a
     * schedule, and Delete only for a routine with a single step. That Delete item carries the
     * limits and the step id in a DeleteRoutine action instead of a prompt.
     */
    private fun buildPlaylistActions(
        routine: KidRoutine,
        stepCardId: StepCardId,
        routineIndex: Int,
        lastRoutineIndex: Int,
        enabled: Boolean,
        routineActionLimits: KidStepCardInfoState.RoutineActionLimits
    ): List<MenuItem<KidStepCardInfoStateAction>> {
        return buildList {
            add(
                MenuItem(
                    label = if (routine.steps.size > 1) {
                        StringSource.resource(R.string.edit_playlist)
                    } else {
                        StringSource.resource(R.string.edit)
                    },
                    icon = if (routine.steps.size > 1) {
                        IconResource.drawable(R.drawable.ic_edit_playlist)
                    } else {
                        IconResource.drawable(R.drawable.ic_edit_white)
                    },
                    action = KidStepCardInfoStateAction.Navigate(buildEditEvent(routine, stepCardId))
                )
            )
            addMoveActions(this, stepCardId, routineIndex, lastRoutineIndex, routineActionLimits.allowReorder)
            if (routine.schedule != null) {
                addEnableDisableAction(this, enabled, routineActionLimits.canDisable, stepCardId)
            }
            // Routines with zero steps or with several steps get no Delete entry in this menu.
            if (routine.steps.size == 1) {
                val itemText = StringSource.resource(R.string.delete)
                val icon = IconResource.drawable(R.drawable.ic_delete_white)
                val bottomBorderBrush = AlertColors.destructive
                val textColor = AlertColors.destructive
                val actionForItem = KidStepCardInfoStateAction.DeleteRoutine(routineActionLimits, stepCardId)
                add(MenuItem(itemText, bottomBorderBrush, textColor, icon, actionForItem))
            }
        }
    }

    /**
     * The icon and the label describe the action to take, not the current state: an enabled step
     * shows the visibility-off icon with Disable, and a disabled step shows the visibility icon
     * with Enable.
     */
    private fun visibilityIcon(enabled: Boolean): IconResource {
        return if (enabled) {
            IconResource.drawable(R.drawable.ic_visibility_off)
        } else {
            IconResource.drawable(R.drawable.ic_visibility)
        }
    }

    private fun enableDisableLabel(enabled: Boolean): StringSource {
        return if (enabled) {
            StringSource.resource(R.string.disable)
        } else {
            StringSource.resource(R.string.enable)
        }
    }

    private fun addEnableDisableAction(
        actions: MutableList<MenuItem<KidStepCardInfoStateAction>>,
        enabled: Boolean,
        canDisableStep: Boolean,
        stepCardId: StepCardId
    ) {
        val itemText = enableDisableLabel(enabled)
        val icon = visibilityIcon(enabled)
        actions.add(
            MenuItem(
                itemText,
                icon = icon,
                action = if (enabled && !canDisableStep) {
                    KidStepCardInfoStateAction.ShowPrompt(buildNoDisablePrompt())
                } else {
                    KidStepCardInfoStateAction.EnableDisable(!enabled, stepCardId)
                }
            )
        )
    }

    /**
     * Appends Duplicate, Share and Delete in that order. Delete is drawn in the destructive color,
     * and each of its branches opens a prompt rather than deleting at once.
     */
    private fun addOwnerActions(
        actions: MutableList<MenuItem<KidStepCardInfoStateAction>>,
        stepCardId: StepCardId,
        routine: KidRoutine,
        routineActionLimits: KidStepCardInfoState.RoutineActionLimits
    ) {
        actions.add(
            MenuItem(
                StringSource.resource(R.string.duplicate),
                icon = IconResource.drawable(R.drawable.ic_duplicate),
                action = KidStepCardInfoStateAction.Navigate(
                    KidRemoteNavigationEvent.DuplicateRoutine(stepCardId.routineId, routine.type.toId())
                )
            )
        )
        actions.add(buildShareOverflowItem(routine))
        val itemText = StringSource.resource(R.string.delete)
        val icon = IconResource.drawable(R.drawable.ic_delete_white)
        val bottomBorderBrush = AlertColors.destructive
        val textColor = AlertColors.destructive
        // The first failing limit picks the prompt. canDelete false gives the same hold-up prompt
        // used for a blocked disable, allowDeleteRoutine false gives delete-this-step, and
        // anything else gives delete-the-whole-routine. updatePromptForRoutineLimits makes the
        // same choice, so the two must change together.
        val actionForItem =
            if (!routineActionLimits.canDelete) {
                KidStepCardInfoStateAction.ShowPrompt(buildNoDisablePrompt())
            } else if (!routineActionLimits.allowDeleteRoutine) {
                KidStepCardInfoStateAction.ShowPrompt(buildDeleteStepPrompt(stepCardId))
            } else {
                KidStepCardInfoStateAction.ShowPrompt(buildDeleteRoutinePrompt(stepCardId))
            }
        actions.add(MenuItem(itemText, bottomBorderBrush, textColor, icon, actionForItem))
    }

    /**
     * Move up needs a step before this one and Move down a step after it, and both need
     * allowReorder. For example, index 0 of last 2 gives Move down only, index 2 of 2 gives Move
     * up only, and a lone routine (0 of 0) gets neither.
     */
    private fun addMoveActions(
        actions: MutableList<MenuItem<KidStepCardInfoStateAction>>,
        stepCardId: StepCardId,
        routineIndex: Int,
        lastRoutineIndex: Int,
        allowReorder: Boolean
    ) {
        if (routineIndex > 0) {
            if (allowReorder) {
                actions.add(
                    MenuItem(
                        StringSource.resource(R.string.move_up),
                        icon = IconResource.drawable(R.drawable.chevron_up),
                        action = KidStepCardInfoStateAction.Move(stepCardId, true)
                    )
                )
            }
        }
        if (routineIndex < lastRoutineIndex && allowReorder) {
            actions.add(
                MenuItem(
                    StringSource.resource(R.string.move_down),
                    icon = IconResource.drawable(R.drawable.chevron_down),
                    action = KidStepCardInfoStateAction.Move(stepCardId, false)
                )
            )
        }
    }

    /**
     * Edit opens the step editor at stepCardId.stepIndex and passes whether a schedule exists. The
     * enable/disable item is appended right after it, so the two always appear together in the
     * routine menu.
     */
    private fun addEditAction(
        actions: MutableList<MenuItem<KidStepCardInfoStateAction>>,
        stepCardId: StepCardId,
        routineType: KidRoutine.RoutineType,
        enabled: Boolean,
        canDisableStep: Boolean,
        hasSchedule: Boolean
    ) {
        actions.add(
            MenuItem(
                StringSource.resource(R.string.edit),
                icon = IconResource.drawable(R.drawable.ic_edit_white),
                action = KidStepCardInfoStateAction.Navigate(
                    KidRemoteNavigationEvent.EditRoutine(
                        stepCardId.routineId,
                        stepCardId.stepIndex,
                        routineType.toId(),
                        hasSchedule
                    )
                )
            )
        )
        addEnableDisableAction(actions, enabled, canDisableStep, stepCardId)
    }

    /**
     * Publishes a one-shot navigation event. Its consumption callback also collapses any open
     * overflow menu.
     */
    private fun navigate(event: KidRemoteNavigationEvent) {
        _state.update {
            it.copy(
                navigationEvent = ConsumableEvent(event) {
                    // Clears the event once handled, unless a newer one replaced it.
                    _state.update { current ->
                        current.copy(
                            navigationEvent = if (current.navigationEvent == this) null else current.navigationEvent,
                            expandedOverflowMenu = null
                        )
                    }
                }
            )
        }
    }

    /**
     * A playlist is edited as a whole, without a step index; a single-step routine reopens the
     * step editor at stepCardId.stepIndex.
     */
    private fun buildEditEvent(
        routine: KidRoutine,
        stepCardId: StepCardId
    ): KidRemoteNavigationEvent {
        return when {
            routine.steps.size > 1 -> {
                KidRemoteNavigationEvent.EditPlaylist(
                    stepCardId.routineId,
                    routine.type.toId(),
                    routine.schedule != null
                )
            }
            else -> {
                KidRemoteNavigationEvent.EditRoutine(
                    stepCardId.routineId,
                    stepCardId.stepIndex,
                    routine.type.toId(),
                    routine.schedule != null
                )
            }
        }
    }

    /**
     * Logs a view of the shared-routine bottom sheet in the background. It is handed to
     * ShareRoutinePrompt as a callback, so it runs whenever that prompt invokes it.
     */
    internal fun onShowShareReviewPrompt() {
        deviceScopedCoroutineScope.launch {
            logPageViewed(
                pageType = PageType.SHARED_ROUTINE_BOTTOM_SHEET,
                product = product,
                deviceId = macAddress
            )
        }
    }

    /**
     * Only enabling is checked against the step limit, so disabling never brings up the hold-up
     * prompt. The check runs in the same coroutine before the change, and when it fails the prompt
     * is shown and the step is left unchanged.
     */
    fun onEnableDisableClick(enable: Boolean, stepCardId: StepCardId) {
        deviceScopedCoroutineScope.launch {
            if (enable && isOverMaxAllowedSteps(stepCardId.routineId)) {
                showPrompt(buildHoldUpPrompt())
            } else {
                enableOrDisableStep(stepCardId, enable)
            }
        }
    }

    /**
     * Returns at once; the reorder runs in deviceScopedCoroutineScope with its own loading marker
     * and handling for a busy device.
     */
    fun onMoveClick(stepCardId: StepCardId, up: Boolean) {
        deviceScopedCoroutineScope.launch {
            executeReorderRoutine(stepCardId, up)
        }
    }

    /**
     * The first attempt passes allowStop = false. If the device answers CancelledResult, Continue
     * on the in-progress prompt reruns this method with allowStop = true. That retry is a separate
     * coroutine started after this call's finally has cleared the marker, and it sets the marker
     * again itself.
     */
    private suspend fun enableOrDisableStep(
        stepCardId: StepCardId,
        enable: Boolean,
        allowStop: Boolean = false
    ) {
        try {
            // Closes the menu and marks this step as loading before the suspend call, so the card
            // can show progress while the device saves.
            _state.update { it.copy(expandedOverflowMenu = null, showLoading = stepCardId) }
            val result = disableOrEnableZalteLio.setStepEnabled(
                stepCardId.routineId,
                stepCardId.stepId,
                enable,
                allowStop,
                RoutineSaveMode.default(RoutineResult.CancelledResult, RoutineResult.InProgressResult)
            )
            handleDeleteRoutineResult(result) {
                enableOrDisableStep(stepCardId, enable, allowStop = true)
            }
        } finally {
            clearShowLoading(stepCardId)
        }
    }

    /**
     * Compares against the single showLoading slot, so at most one card gets true at a time.
     */
    fun isShowingLoadingFor(stepCardId: StepCardId): Boolean = stepCardId == _state.value.showLoading

    /**
     * Opening any prompt also collapses the overflow menu and replaces any prompt already shown.
     */
    fun showPrompt(prompt: Prompt) {
        _state.update { it.copy(expandedOverflowMenu = null, prompt = prompt) }
    }

    /**
     * The wording depends on isBigButton(product). OK sets prompt to null outright instead of
     * using setPrompt's identity check.
     */
    private fun showMinimumEnabledLimitPrompt() {
        _state.update {
            it.copy(
                prompt =
                    PromptConfig(
                        message =
                            StringSource.resource(
                                if (isBigButton(product)) R.string.at_least_one_step_on_the_big_button_needs_to_stay_enabled else R.string.at_least_one_step_on_the_touch_ring_needs_to_stay_enabled
                            ),
                        buttons =
                            listOf(
                                PromptConfig.ButtonConfig(
                                    Prompt.ButtonType.PRIMARY,
                                    StringSource.resource(R.string.ok)
                                ) {
                                    _state.update { current -> current.copy(prompt = null) }
                                }
                            )
                    )
            )
        }
    }

    /**
     * Shown for InProgressResult. It offers only OK, which clears the prompt outright, and no
     * retry.
     */
    private fun showOverlappingPrompt() {
        _state.update {
            it.copy(
                prompt =
                    PromptConfig(
                        message =
                            StringSource.resource(
                                R.string.overlapping_validation_message
                            ),
                        buttons =
                            listOf(
                                PromptConfig.ButtonConfig(
                                    Prompt.ButtonType.PRIMARY,
                                    StringSource.resource(R.string.ok)
                                ) {
                                    _state.update { current -> current.copy(prompt = null) }
                                }
                            )
                    )
            )
        }
    }

    /**
     * Step deletion reports an enum rather than a RoutineResult. Only REQUIRES_STOPPING, which
     * offers a retry through onRequiresStoppingConfirmation, and MINIMUM_ENABLED_LIMIT lead to UI;
     * every other value, including TIMEOUT and UNKNOWN_ERROR, ends here without a prompt.
     */
    private fun handleDeleteStepResult(
        result: DeleteZalteLio.DeleteStepResult,
        onRequiresStoppingConfirmation: suspend () -> Unit
    ) {
        when (result) {
            DeleteZalteLio.DeleteStepResult.REQUIRES_STOPPING -> {
                showRoutineInProgressPrompt(onRequiresStoppingConfirmation)
            }

            DeleteZalteLio.DeleteStepResult.MINIMUM_ENABLED_LIMIT -> {
                showMinimumEnabledLimitPrompt()
            }

            DeleteZalteLio.DeleteStepResult.MAX_STEPS_ENABLED -> {/* no-op */
            }

            DeleteZalteLio.DeleteStepResult.RESERVED_STEP -> {/* no-op */
            }

            DeleteZalteLio.DeleteStepResult.UNKNOWN_ERROR -> {/* no-op */
            }

            DeleteZalteLio.DeleteStepResult.TIMEOUT -> {/* no-op */
            }

            DeleteZalteLio.DeleteStepResult.SUCCESS -> {/* no-op */
            }
        }
    }

    /**
     * Puts the delete-related prompt straight into state and closes the menu, using the same
     * three-way choice on the limits as the Delete item in addOwnerActions.
     */
    fun updatePromptForRoutineLimits(routineActionLimits: KidStepCardInfoState.RoutineActionLimits, stepCardId: StepCardId) {
        _state.update {
            it.copy(
                expandedOverflowMenu = null,
                prompt = when {
                    !routineActionLimits.canDelete -> buildNoDisablePrompt()
                    !routineActionLimits.allowDeleteRoutine -> buildDeleteStepPrompt(stepCardId)
                    else -> buildDeleteRoutinePrompt(stepCardId)
                }
            )
        }
    }

    // Dismisses the given prompt if it is still the one being shown.
    internal fun setPrompt(conf: Prompt) {
        // Prompt buttons pass their own receiver prompt here, so tapping a button on an outdated
        // prompt cannot close a prompt opened after it.
        _state.update {
            it.copy(
                prompt =
                    if (it.prompt == conf) {
                        null
                    } else {
                        it.prompt
                    }
            )
        }
    }

    /**
     * Used by enable/disable, reorder and routine deletion, not only by deletion. CancelledResult
     * offers a retry. InProgressResult shows the overlap message with OK only. Every other result,
     * including TimedOutResult and FailedResult, shows nothing.
     */
    private fun handleDeleteRoutineResult(
        result: RoutineResult,
        onRequiresStoppingConfirmation: suspend () -> Unit
    ) {
        when (result) {
            RoutineResult.CancelledResult -> showRoutineInProgressPrompt(onRequiresStoppingConfirmation)
            RoutineResult.InProgressResult -> showOverlappingPrompt()
            RoutineResult.IdleResult -> { /* no-op */
            }

            RoutineResult.TimedOutResult -> { /* no-op */
            }

            RoutineResult.StartedResult -> { /* no-op */
            }

            RoutineResult.SkippedResult -> { /* no-op */
            }

            RoutineResult.FailedResult -> { /* no-op */
            }

            is RoutineResult.SucceededResult -> { /* no-op */
            }
        }
    }

    /**
     * Continue launches the retry in deviceScopedCoroutineScope and clears the prompt at once, so
     * the prompt closes while the retry is still running. Cancel only clears the prompt and leaves
     * the operation undone.
     */
    private fun showRoutineInProgressPrompt(onConfirmation: suspend () -> Unit) {
        _state.update {
            it.copy(
                prompt =
                    PromptConfig(
                        message =
                            StringSource.resource(
                                R.string.routine_in_progress_kid
                            ),
                        buttons =
                            listOf(
                                PromptConfig.ButtonConfig(
                                    Prompt.ButtonType.PRIMARY,
                                    StringSource.resource(R.string.cta_continue)
                                ) {
                                    deviceScopedCoroutineScope.launch { onConfirmation() }
                                    _state.update { current -> current.copy(prompt = null) }
                                },
                                PromptConfig.ButtonConfig(
                                    Prompt.ButtonType.PRIMARY,
                                    StringSource.resource(R.string.cancel)
                                ) {
                                    _state.update { current -> current.copy(prompt = null) }
                                }
                            )
                    )
            )
        }
    }

    /**
     * Confirmation for deleting the whole routine; the message text depends on
     * checkIfKidsIASupported. Delete closes this prompt first and then starts
     * executeDeleteRoutine, which runs asynchronously.
     */
    private fun buildDeleteRoutinePrompt(stepCardId: StepCardId): PromptConfig {
        return PromptConfig(
            message =
                StringSource.resource(
                    if (checkIfKidsIASupported(product)) R.string.you_cannot_delete_just_this_step_big_button else R.string.you_cannot_delete_just_this_step
                ),
            title = StringSource.resource(R.string.do_you_really_want_to_delete),
            buttons =
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.delete)
                    ) {
                        setPrompt(this)
                        executeDeleteRoutine(stepCardId)
                    },
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.SECONDARY_DARK,
                        StringSource.resource(R.string.cancel)
                    ) {
                        setPrompt(this)
                    }
                )
        )
    }

    /**
     * Same shape as buildDeleteRoutinePrompt, but Delete removes only this step through
     * executeDeleteStep, whose outcome goes through handleDeleteStepResult.
     */
    private fun buildDeleteStepPrompt(stepCardId: StepCardId): PromptConfig {
        return PromptConfig(
            message =
                StringSource.resource(
                    if (checkIfKidsIASupported(product)) R.string.deleted_steps_cannot_be_recovered else R.string.deleted_steps_cannot_be_recovered_will_disappear_from_tr
                ),
            title = StringSource.resource(R.string.do_you_really_want_to_delete),
            buttons =
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.delete)
                    ) {
                        setPrompt(this)
                        executeDeleteStep(stepCardId)
                    },
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.SECONDARY_DARK,
                        StringSource.resource(R.string.cancel)
                    ) {
                        setPrompt(this)
                    }
                )
        )
    }

    private fun clearShowLoading() {
        _state.update { it.copy(showLoading = null) }
    }

    /**
     * Clears only if the marker still points at this step. For example, if step A finishes after
     * step B has set showLoading = B, the check fails and B keeps its marker.
     */
    private fun clearShowLoading(stepCardId: StepCardId) {
        _state.update { if (it.showLoading == stepCardId) it.copy(showLoading = null) else it }
    }

    /**
     * The message comes from the injected overMaxStepsMessage. This prompt is shown when enabling
     * a step would go over the step limit.
     */
    private fun buildHoldUpPrompt(): PromptConfig {
        return PromptConfig(
            message = overMaxStepsMessage,
            title = StringSource.resource(R.string.hold_up),
            buttons =
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok)
                    ) {
                        _state.update { it.copy(prompt = null) }
                    }
                )
        )
    }

    /**
     * Used both for a blocked disable and for a blocked delete (canDelete false); the wording
     * depends on isBigButton(product).
     */
    private fun buildNoDisablePrompt(): PromptConfig {
        return PromptConfig(
            message =
                StringSource.resource(
                    if (isBigButton(product)) R.string.no_disable_last_big_button_routine_warning else R.string.no_disable_last_touch_ring_routine_warning
                ),
            title = StringSource.resource(R.string.hold_up),
            buttons =
                listOf(
                    PromptConfig.ButtonConfig(
                        Prompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.ok)
                    ) {
                        setPrompt(this)
                    }
                )
        )
    }

    /**
     * Builds the share preview with one option per step, in step order, plus its callbacks. The
     * prompt and its shareRequested guard are created each time the menu is built, so a rebuilt
     * menu comes with a fresh guard.
     */
    private fun createSharePreviewPrompt(routine: KidRoutine): ShareRoutinePrompt {
        // Makes sure a share is only started once per prompt.
        val shareRequested = AtomicBoolean(false)
        // Products without kids IA support get a title formatted with the step count; for example,
        // 3 steps gives share_step_routine with the argument 3.
        val title =
            if (checkIfKidsIASupported(product)) {
                StringSource.resource(R.string.share_favorite)
            } else {
                StringSource.resource(
                    R.string.share_step_routine,
                    routine.steps.size
                )
            }
        val shareRoutineOptions = routine.steps.map { step ->
            val sound = soundOrNull(step.content)
            // Sound steps show the sound's icon and get no background color. All other steps get a
            // color icon and a Compose color made from step.color, with ThemeColors.background
            // passed in.
            val color = if (sound == null) {
                toComposeColor(step.color, ThemeColors.background, Color.Companion.k())
            } else {
                null
            }
            val icon = if (sound != null) {
                ImageSource.soundIcon(
                    sound.icon,
                    StringSource.resource(R.string.image_for_sound, sound.name)
                )
            } else {
                colorIcon(step.color, false)
            }
            // A sound step also gets a second icon for its light color, unless that color's mode
            // is off; steps without a sound never get one.
            val turnedOffIcon = if (sound == null) {
                null
            } else {
                step.color.takeUnless { it.mode.isOff }?.let { colorIcon(it, true) }
            }
            // The label falls back in order: a non-empty step name, then the content's name unless
            // the content is Content.None, then the color preset's name unless the preset is
            // Custom. A nameless step with Content.None and a Custom preset ends at
            // nullableLiteral(null).
            val primaryLabel = StringSource.optional(step.name?.takeIf { it.isNotEmpty() })
                ?: step.content.takeUnless { it is Content.None }?.name?.let { StringSource.literal(it) }
                ?: StringSource.nullableLiteral(step.colorContent.takeUnless { it is ColorPresets.Custom }?.name)
            // A step without an effective duration (worked out from its duration and its content)
            // is labelled with the infinite symbol instead of a time.
            val secondaryLabel = effectiveDuration(step.duration, step.content)?.let {
                StringSource.duration(it, StringSource.WideFormat)
            } ?: StringSource.resource(R.string.infinite_symbol)
            ShareRoutinePrompt.ShareRoutineOption(icon, turnedOffIcon, primaryLabel, secondaryLabel, color)
        }
        return ShareRoutinePrompt(
            title,
            shareRoutineOptions,
            {
                // compareAndSet lets only the first tap start a share; later taps on the same
                // prompt do nothing, even after the share has finished.
                if (shareRequested.compareAndSet(false, true)) {
                    // The prompt is captured before launching because inside the launch block this
                    // refers to the CoroutineScope.
                    val sharePrompt = this
                    deviceScopedCoroutineScope.launch {
                        // The prompt is dismissed only after performShare returns, so it stays on
                        // screen while the token is created; if performShare throws, setPrompt is
                        // skipped.
                        performShare(routine)
                        setPrompt(sharePrompt)
                    }
                }
            },
            { setPrompt(this) },
            ::onShowShareReviewPrompt
        )
    }

    /**
     * Routines with a tuck-in can't be shared, so the item opens a hold-up prompt whose OK only
     * closes it; all other routines open the share preview.
     */
    private fun buildShareOverflowItem(routine: KidRoutine): MenuItem<KidStepCardInfoStateAction> {
        val itemText = StringSource.resource(R.string.share)
        val icon = IconResource.vector(IconSet.Default.share)
        val actionForItem = if (routine.hasTuckIn()) {
            KidStepCardInfoStateAction.ShowPrompt(
                PromptConfig(
                    message = StringSource.resource(R.string.cant_share_because_has_tuck_in),
                    title = StringSource.resource(R.string.hold_up),
                    buttons =
                        listOf(
                            PromptConfig.ButtonConfig(
                                Prompt.ButtonType.PRIMARY,
                                StringSource
                                    .resource(R.string.okay)
                                    .contextOperation(StringSource.Modification.CAPITALIZE_BLOCK)
                            ) {
                                setPrompt(this)
                            }
                        )
                )
            )
        } else {
            KidStepCardInfoStateAction.ShowPrompt(createSharePreviewPrompt(routine))
        }
        return MenuItem(itemText, icon = icon, action = actionForItem)
    }

    /**
     * Follows the same attempt-then-retry pattern as enableOrDisableStep: up selects the
     * direction, and allowStop becomes true only on the retry from the in-progress prompt.
     */
    private suspend fun executeReorderRoutine(
        stepCardId: StepCardId,
        up: Boolean,
        allowStop: Boolean = false
    ) {
        try {
            _state.update { it.copy(expandedOverflowMenu = null, showLoading = stepCardId) }
            val result = reorderRoutine.reorder(
                stepCardId.routineId,
                up,
                allowStop,
                RoutineSaveMode.default(RoutineResult.CancelledResult, RoutineResult.InProgressResult)
            )
            handleDeleteRoutineResult(result) {
                executeReorderRoutine(stepCardId, up, allowStop = true)
            }
        } finally {
            clearShowLoading(stepCardId)
        }
    }

    /**
     * Starts in the background after the confirmation prompt has closed. The first attempt uses
     * the default save mode, so a busy device shows up as a prompt; the Continue retry calls
     * deleteRoutine with allowDeviceStop = true.
     */
    private fun executeDeleteRoutine(stepCardId: StepCardId) {
        AppLogger.log { "Deleting entire routine for step with id: $stepCardId" }
        deviceScopedCoroutineScope.launch {
            try {
                _state.update { it.copy(showLoading = stepCardId) }
                val deleteRoutineResult =
                    deleteRoutine(
                        stepCardId.routineId,
                        saveMode = RoutineSaveMode.default(
                            RoutineResult.CancelledResult,
                            RoutineResult.InProgressResult
                        )
                    )
                handleDeleteRoutineResult(deleteRoutineResult) {
                    deleteRoutine(stepCardId.routineId, allowDeviceStop = true)
                }
            } finally {
                clearShowLoading(stepCardId)
            }
        }
    }

    /**
     * Mirrors executeDeleteRoutine for a single step but uses the step result enum; the Continue
     * retry deletes the same routineId and stepId with allowDeviceStop = true.
     */
    private fun executeDeleteStep(stepCardId: StepCardId) {
        AppLogger.log { "Deleting step with id: $stepCardId" }
        deviceScopedCoroutineScope.launch {
            try {
                _state.update { it.copy(showLoading = stepCardId) }
                val result =
                    deleteZalteLio.delete(
                        stepCardId.routineId,
                        stepCardId.stepId,
                        saveMode = RoutineSaveMode.default(
                            RoutineResult.CancelledResult,
                            RoutineResult.InProgressResult
                        )
                    )
                handleDeleteStepResult(result) {
                    deleteZalteLio.delete(stepCardId.routineId, stepCardId.stepId, allowDeviceStop = true)
                }
            } finally {
                clearShowLoading(stepCardId)
            }
        }
    }

    /**
     * Without a token nothing is logged and no navigation happens. With a token, the creation is
     * logged first and then a ShareRoutine event is published for the UI to consume.
     */
    internal suspend fun performShare(routine: KidRoutine) {
        val shareToken = createRoutineShareToken(routine.id)
        if (shareToken != null) {
            logSharedRoutineCreated(shareToken)
            navigate(KidRemoteNavigationEvent.ShareRoutine(shareToken))
        }
    }
}
