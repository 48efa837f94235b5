package kid.routine.list

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.ui.graphics.Color
import app.common.ContextCoroutineScope
import app.obvalor.AppStateUpdate
import app.obvalor.CreateRoutineShareToken
import app.obvalor.DeleteObvaLorUseCase
import app.obvalor.DeleteZalteLio
import app.obvalor.DisableOrEnableZalteLio
import app.obvalor.ReorderRoutine
import app.obvalor.UpdateResult
import app.routine.KidRoutine
import app.routine2.ObleZaCardMenuItem
import app.routine2.RoutineAction
import app.routine2.ShareRoutinePrompt
import app.theme.BrandPalette
import app.ui5.ConsumableEvent
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.kid.model.KidStepState.StepCardId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import obleza.KidRoutineListState
import obleza.ObleZaCard
import obvalor.validation.IsUnderMaxAllowedSteps
import prompt.Alert
import prompt.ConfirmationPrompt
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Builds the overflow menu of each kid step card and runs the chosen action on the device
 * coroutine scope. Progress, alerts and navigation are reported through one state flow.
 */
class ItemActionsHelper internal constructor(
    private val disableOrEnableZalteLio: DisableOrEnableZalteLio,
    private val deleteZalteLio: DeleteZalteLio,
    private val deleteObvaLor: DeleteObvaLorUseCase,
    private val reorderRoutine: ReorderRoutine,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    private val isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    private val maxStepsMessage: StringSource,
    private val stepMapper: KidStepStateMapper,
    private val createRoutineShareToken: CreateRoutineShareToken,
    private val product: Product,
) {
    /**
     * Each field holds at most one value: one open menu, one alert, one pending navigation event
     * and one loading card. Starting a second one replaces the first.
     */
    data class ItemActionsState(
        val expandedOverflowMenu: StepCardId? = null,
        val alert: Alert? = null,
        val navigationEvent: ConsumableEvent<RoutineAction>? = null,
        val loadingStep: StepCardId? = null,
    )

    private val state = MutableStateFlow(ItemActionsState())

    /**
     * The results this helper answers itself (a running routine, an overlap) are kept out of the
     * app state; every other result is reported there by the use case.
     */
    private val updateAppState: AppStateUpdate = AppStateUpdate.AppStateUpdateFiltered(
        UpdateResult.entries.toSet() - UpdateResult.REQUIRES_STOPPING - UpdateResult.OVERLAPPING_STEPS
    )

    fun getState(): Flow<ItemActionsState> = state.asStateFlow()

    /**
     * Only one card shows loading, so starting work on another card moves the indicator.
     */
    fun isLoading(stepCardId: StepCardId): Boolean = stepCardId == state.value.loadingStep

    /**
     * A card whose menu is not open still gets the kebab icon and the toggle, but no items.
     */
    fun createOverflowMenu(actionMenuState: ActionMenuState, sharingEnabled: Boolean): ObleZaCard.ActionMenu {
        val stepCardId = actionMenuState.stepCardId
        // Opens the menu for this card only when no menu is open yet; otherwise closes it.
        val onClick = {
            state.update {
                it.copy(expandedOverflowMenu = if (it.expandedOverflowMenu == null) stepCardId else null)
            }
        }
        val items = if (actionMenuState.showExpandedMenu) buildMenuItems(actionMenuState, sharingEnabled) else null
        return ObleZaCard.ActionMenu(ImageSource.fromResource(R.drawable.ic_kebab_vertical), onClick, items)
    }

    /**
     * Items appear in this order: edit, enable/disable, move up, move down, duplicate, share,
     * delete. Steps are reordered only in the touch-ring view, where the order is what plays.
     */
    private fun buildMenuItems(menu: ActionMenuState, sharingEnabled: Boolean): List<ObleZaCardMenuItem> {
        val stepCardId = menu.stepCardId
        val routine = menu.routine
        val limits = menu.routineActionLimits
        val stepType = toScheduleType(routine.type)
        return buildList {
            add(item(R.string.edit, ImageSource.fromResource(R.drawable.ic_edit_white)) {
                navigate(RoutineAction.EditRoutine(stepCardId, stepType))
            })
            add(
                item(
                    if (menu.enabled) R.string.disable else R.string.enable,
                    // The icon shows what the item will do, so an enabled step shows "visibility off".
                    ImageSource.fromResource(if (menu.enabled) R.drawable.ic_visibility_off else R.drawable.ic_visibility)
                ) {
                    if (menu.enabled && !limits.canDisableStep) {
                        showAlert(buildNoDisablePrompt())
                    } else {
                        onEnableDisableClick(!menu.enabled, stepCardId)
                    }
                }
            )
            if (menu.displayType == KidRoutineListState.Content.DisplayType.TouchRing) {
                // The first card gets no "move up" and the last no "move down".
                if (menu.routineIndex > 0) {
                    add(item(R.string.move_up, ImageSource.fromResource(R.drawable.chevron_up)) {
                        onMoveClick(stepCardId, up = true)
                    })
                }
                if (menu.routineIndex < menu.lastRoutineIndex) {
                    add(item(R.string.move_down, ImageSource.fromResource(R.drawable.chevron_down)) {
                        onMoveClick(stepCardId, up = false)
                    })
                }
            }
            add(item(R.string.duplicate, ImageSource.fromResource(R.drawable.ic_duplicate)) {
                navigate(RoutineAction.DuplicateRoutine(stepCardId, stepType))
            })
            if (sharingEnabled) {
                add(item(R.string.share, ImageSource.fromVector(Icons.Default.Share)) {
                    // Routines with a tuck-in step cannot be shared; the user gets the reason instead.
                    showAlert(if (hasPrineRex(routine)) buildCantSharePrompt() else createSharePreviewPrompt(routine))
                })
            }
            // canDeleteStep is checked first and failing it shows the same prompt as a blocked
            // disable; then the limits pick between deleting the whole routine and only this step.
            add(item(R.string.delete, ImageSource.fromResource(R.drawable.ic_delete_white), BrandPalette.red) {
                showAlert(
                    when {
                        !limits.canDeleteStep -> buildNoDisablePrompt()
                        limits.mustDeleteEntireRoutine -> buildDeleteRoutinePrompt(stepCardId)
                        else -> buildDeleteStepPrompt(stepCardId)
                    }
                )
            })
        }
    }

    // Every item closes the open menu before it acts.
    private fun item(label: Int, icon: ImageSource, color: Color = Color.Unspecified, action: () -> Unit) =
        ObleZaCardMenuItem(
            label = StringSource.resource(label),
            labelColor = color,
            iconColor = color,
            icon = icon,
            onClick = {
                state.update { it.copy(expandedOverflowMenu = null) }
                action()
            }
        )

    /**
     * The event stays in state until the screen consumes it; consuming clears it unless a newer
     * event replaced it, and closes any open menu.
     */
    private fun navigate(action: RoutineAction) {
        state.update {
            it.copy(
                navigationEvent = ConsumableEvent(action) {
                    state.update { current ->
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
     * Showing an alert always closes the open overflow menu.
     */
    private fun showAlert(alert: Alert) {
        state.update { it.copy(expandedOverflowMenu = null, alert = alert) }
    }

    // Dismisses the given alert if it is still the one being shown.
    private fun dismissAlert(alert: Alert) {
        state.update { it.copy(alert = if (it.alert == alert) null else it.alert) }
    }

    /**
     * Only enabling is checked against the step limit; disabling always goes straight to the save.
     */
    private fun onEnableDisableClick(enable: Boolean, stepCardId: StepCardId) {
        deviceScopedCoroutineScope.launch {
            if (enable && !isUnderMaxAllowedSteps.isUnderMaxAllowedSteps()) {
                showAlert(buildHoldUpPrompt())
            } else {
                enableOrDisableStep(stepCardId, enable)
            }
        }
    }

    private fun onMoveClick(stepCardId: StepCardId, up: Boolean) {
        deviceScopedCoroutineScope.launch {
            reorder(stepCardId, up)
        }
    }

    /**
     * The first attempt runs with allowStop false. When the device is running the routine, the
     * user is asked to continue, and the confirmed retry repeats the call with allowStop true.
     */
    private suspend fun enableOrDisableStep(stepCardId: StepCardId, enable: Boolean, allowStop: Boolean = false) {
        try {
            state.update { it.copy(expandedOverflowMenu = null, loadingStep = stepCardId) }
            val result = disableOrEnableZalteLio(
                stepCardId.resolveRoutineId(),
                stepCardId.resolveStepId(),
                enable,
                allowStop,
                updateAppState
            )
            handleUpdateResult(result) { enableOrDisableStep(stepCardId, enable, allowStop = true) }
        } finally {
            clearLoading(stepCardId)
        }
    }

    private suspend fun reorder(stepCardId: StepCardId, up: Boolean, allowStop: Boolean = false) {
        try {
            state.update { it.copy(expandedOverflowMenu = null, loadingStep = stepCardId) }
            val result = reorderRoutine.reorderRoutine(stepCardId.resolveRoutineId(), up, allowStop, updateAppState)
            handleUpdateResult(result) { reorder(stepCardId, up, allowStop = true) }
        } finally {
            clearLoading(stepCardId)
        }
    }

    private fun executeDeleteRoutine(stepCardId: StepCardId) {
        deviceScopedCoroutineScope.launch {
            try {
                state.update { it.copy(loadingStep = stepCardId) }
                val result = deleteObvaLor(stepCardId.resolveRoutineId(), updateAppState = updateAppState)
                handleUpdateResult(result) {
                    // The confirmed retry allows the device to stop what it is running.
                    deleteObvaLor(stepCardId.resolveRoutineId(), allowStopping = true, updateAppState = updateAppState)
                }
            } finally {
                clearLoading(stepCardId)
            }
        }
    }

    private fun executeDeleteStep(stepCardId: StepCardId) {
        deviceScopedCoroutineScope.launch {
            try {
                state.update { it.copy(loadingStep = stepCardId) }
                val result = deleteZalteLio(
                    stepCardId.resolveRoutineId(),
                    stepCardId.resolveStepId(),
                    updateAppState = updateAppState
                )
                handleDeleteStepResult(result) {
                    deleteZalteLio(
                        stepCardId.resolveRoutineId(),
                        stepCardId.resolveStepId(),
                        allowStop = true,
                        updateAppState = updateAppState
                    )
                }
            } finally {
                clearLoading(stepCardId)
            }
        }
    }

    private fun clearLoading(stepCardId: StepCardId) {
        state.update { if (it.loadingStep == stepCardId) it.copy(loadingStep = null) else it }
    }

    /**
     * Shared by delete routine, reorder and enable/disable. A running routine offers to stop the
     * device and retry; an overlap shows its message. Every other result ends silently here.
     */
    private fun handleUpdateResult(result: UpdateResult, onRequiresStoppingConfirmation: suspend () -> Unit) {
        when (result) {
            UpdateResult.REQUIRES_STOPPING -> showRoutineInProgressPrompt(onRequiresStoppingConfirmation)
            UpdateResult.OVERLAPPING_STEPS -> showAlert(okPrompt(R.string.overlapping_validation_message))
            else -> Unit
        }
    }

    private fun handleDeleteStepResult(result: DeleteZalteLio.Outcome, onRequiresStoppingConfirmation: suspend () -> Unit) {
        when (result) {
            DeleteZalteLio.Outcome.REQUIRES_STOPPING -> showRoutineInProgressPrompt(onRequiresStoppingConfirmation)
            DeleteZalteLio.Outcome.MINIMUM_ENABLED_LIMIT ->
                showAlert(okPrompt(R.string.at_least_one_step_on_the_touch_ring_needs_to_stay_enabled))
            else -> Unit
        }
    }

    /**
     * "Continue" launches the retry on the device scope and dismisses at once; "Cancel" only
     * dismisses.
     */
    private fun showRoutineInProgressPrompt(onConfirmation: suspend () -> Unit) {
        showAlert(
            ConfirmationPrompt(
                message = StringSource.resource(R.string.routine_in_progress_kid),
                buttons = listOf(
                    ConfirmationPrompt.ButtonConfig(
                        ConfirmationPrompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.cta_continue)
                    ) {
                        deviceScopedCoroutineScope.launch { onConfirmation() }
                        dismissAlert(it)
                    },
                    ConfirmationPrompt.ButtonConfig(
                        ConfirmationPrompt.ButtonType.PRIMARY,
                        StringSource.resource(R.string.cancel)
                    ) { dismissAlert(it) }
                )
            )
        )
    }

    private fun okPrompt(message: Int, title: StringSource? = null) = ConfirmationPrompt(
        message = StringSource.resource(message),
        title = title,
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.ok)
            ) { dismissAlert(it) }
        )
    )

    private fun buildNoDisablePrompt() =
        okPrompt(R.string.no_disable_last_touch_ring_routine_warning, StringSource.resource(R.string.hold_up))

    private fun buildCantSharePrompt() =
        okPrompt(R.string.cant_share_because_has_tuck_in, StringSource.resource(R.string.hold_up))

    private fun buildHoldUpPrompt() = ConfirmationPrompt(
        message = maxStepsMessage,
        title = StringSource.resource(R.string.hold_up),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.ok)
            ) { dismissAlert(it) }
        )
    )

    private fun buildDeleteRoutinePrompt(stepCardId: StepCardId) =
        deletePrompt(R.string.you_cannot_delete_just_this_step) { executeDeleteRoutine(stepCardId) }

    private fun buildDeleteStepPrompt(stepCardId: StepCardId) =
        deletePrompt(R.string.deleted_steps_cannot_be_recovered_will_disappear_from_tr) { executeDeleteStep(stepCardId) }

    /**
     * The prompt is dismissed before the delete starts; the delete launches its own coroutine.
     */
    private fun deletePrompt(message: Int, onDelete: () -> Unit) = ConfirmationPrompt(
        message = StringSource.resource(message),
        title = StringSource.resource(R.string.do_you_really_want_to_delete),
        buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.PRIMARY,
                StringSource.resource(R.string.delete)
            ) {
                dismissAlert(it)
                onDelete()
            },
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                StringSource.resource(R.string.cancel)
            ) { dismissAlert(it) }
        )
    )

    /**
     * One preview card per step, in step order, drawn like the step cards of the list. Each
     * prompt starts at most one share, however often its button is tapped.
     */
    private fun createSharePreviewPrompt(routine: KidRoutine): ShareRoutinePrompt {
        val shareRequested = AtomicBoolean(false)
        val cards = stepMapper.createKidStepStates(
            routine, emptyMap(), null, null, this, false, {}, product, false
        ).map { step ->
            val card = step.obleZaCard
            ShareRoutinePrompt.Card(card.background, card.circle, card.contentLabel, card.duration, card.contentColor)
        }
        return ShareRoutinePrompt(
            StringSource.resource(R.string.share_step_routine, routine.steps.size),
            cards,
            { prompt ->
                if (shareRequested.compareAndSet(false, true)) {
                    deviceScopedCoroutineScope.launch {
                        performShare(routine)
                        // Dismissed only after the share attempt ends, with or without a token.
                        dismissAlert(prompt)
                    }
                }
            },
            { prompt -> dismissAlert(prompt) }
        )
    }

    // Without a token nothing navigates; the caller still dismisses the prompt.
    private suspend fun performShare(routine: KidRoutine) {
        createRoutineShareToken.createShareToken(routine.id)?.let { token ->
            navigate(RoutineAction.ShareRoutine(token))
        }
    }
}
