/*
 * Shared base for screens that delete a routine or its steps behind a confirmation dialog.
 * Subclasses supply the routine, steps, title and coroutine scope, and state merges them with the
 * internal action state into one MomentState. The prompt builders return dialogs whose buttons
 * clear confirmationMessage from that action state. The confirm button runs the supplied delete on
 * coroutineScope, sets saving around it, and maps its UpdateResult to success or errorVisible.
 */
package app.moment

import app.editform.MomentAction
import app.editform.MomentComponent
import app.editform.MomentState
import app.editform.MomentThemeType
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.obvalor.UpdateResult
import app.ui5.OperationResult
import app.ui5.StringSource
import com.lornerel.rest.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt

sealed class DeleteRoutineViewModel {
    protected abstract val routine: Flow<MomentAction?>
    protected abstract val steps: Flow<List<MomentComponent>>
    protected abstract val title: StringSource
    protected abstract val coroutineScope: CoroutineScope

    /**
     * Set to true by the OK and cancel buttons and by a failed delete; this class never sets it
     * back to false.
     */
    protected val errorVisible = MutableStateFlow(false)
    private val _actionState = MutableStateFlow(ActionState())
    /**
     * Exposes the same MutableStateFlow as _actionState, so subclass writes and button actions all
     * update the flow that state combines.
     */
    protected val actionState: MutableStateFlow<ActionState>
        get() = _actionState

    /**
     * Lazy because a base-class initializer would read the abstract flows before the subclass has
     * assigned them. combine emits only after steps, actionState and routine have each emitted
     * once, then again on any change.
     */
    open val state: Flow<MomentState> by lazy {
        combine(steps, actionState, routine) { steps, actionState, routine ->
            MomentState(
                title = title,
                items = steps,
                saving = actionState.saving,
                action = routine,
                confirmationMessage = actionState.confirmationMessage,
                momentThemeType = MomentThemeType.Light,
            )
        }
    }

    /**
     * The OK button only closes the dialog and sets errorVisible; it takes no other action.
     */
    protected fun buildStepRequiredMessage(): ConfirmationPrompt {
        val promptTitle = StringSource.resource(R.string.oops)
        val promptMessage = StringSource.resource(R.string.one_step_required)
        return ConfirmationPrompt(
            message = promptMessage,
            title = promptTitle,
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.resource(R.string.ok),
                    action = {
                        _actionState.value = _actionState.value.copy(
                            confirmationMessage = null,
                        )
                        errorVisible.value = true
                    },
                ),
            ),
        )
    }

    /**
     * Message and title default to the irreversible-delete texts, so callers usually pass only
     * deleteAction.
     */
    protected fun getDeleteConfirmationMessage(
        message: StringSource = StringSource.resource(R.string.you_cant_undo_this_action),
        title: StringSource = StringSource.resource(R.string.are_you_sure_delete_step),
        deleteAction: suspend () -> UpdateResult,
    ): ConfirmationPrompt {
        return ConfirmationPrompt(
            message = message,
            title = title,
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.resource(R.string.confirm),
                    action = {
                        coroutineScope.launch {
                            // Set before the suspend call so saving stays true for the whole
                            // delete.
                            _actionState.value = _actionState.value.copy(saving = true)

                            // A thrown delete becomes false through getOrDefault, except
                            // throwables that rethrowIfError or isRealCancellation single out,
                            // which are thrown again and skip the reset below.
                            val success = runCatching { deleteRoutine(deleteAction) }
                                .rethrowIfError()
                                .onFailure { if (it.isRealCancellation()) throw it }
                                .getOrDefault(false)

                            // Runs on both success and failure, so the spinner stops and the
                            // dialog closes either way.
                            _actionState.value = _actionState.value.copy(
                                saving = false,
                                confirmationMessage = null,
                            )

                            if (!success) {
                                errorVisible.value = true
                            }
                        }
                    },
                ),
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    text = StringSource.resource(R.string.cancel),
                    action = {
                        _actionState.value = _actionState.value.copy(
                            confirmationMessage = null,
                        )
                        errorVisible.value = true
                    },
                ),
            ),
        )
    }

    /**
     * The when lists every outcome other than SUCCESS with no else branch; as an expression it
     * must cover every value, so a new UpdateResult needs a branch here. For example, TIMEOUT is
     * logged and yields false.
     */
    private suspend fun deleteRoutine(deleteAction: suspend () -> UpdateResult): Boolean {
        return when (val result = deleteAction()) {
            UpdateResult.SUCCESS -> true

            UpdateResult.REQUIRES_STOPPING,
            UpdateResult.TIMEOUT,
            UpdateResult.ZERO_LENGTH_ROUTINE_NAME,
            UpdateResult.UNKNOWN_ERROR,
            UpdateResult.MINIMUM_ENABLED_LIMIT,
            UpdateResult.MAX_STEPS_ENABLED,
            UpdateResult.OVERLAPPING_STEPS,
            -> {
                Logger.logDebug { "Unable to delete routine: $result" }

                false
            }
        }
    }

    /**
     * Held as an immutable snapshot; each change replaces it via copy so the flow emits a new
     * value.
     */
    protected data class ActionState(
        val saving: Boolean = false,
        val statusMessage: OperationResult? = null,
        val confirmationMessage: ConfirmationPrompt? = null,
    )
}
