/*
 * Base for moment screens whose subclasses supply a title, the moment data, the step list and a
 * coroutine scope. `state` merges the steps, the private action state and the moment into one
 * `MomentState` for the UI. The prompt builders return `PromptConfig` dialogs whose buttons write
 * to the shared `actionState` and `dismissRequest` flows. Delete prompts run the caller's suspend
 * block in `scope` and turn its `RoutineResult` into a yes/no outcome. They mark saving while the
 * block runs, then clear the prompt, and request dismissal when the delete did not succeed.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.obvalor.RoutineResult
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.isCancellation
import com.lornerel.rest.R
import com.lornerel.rest.composables.moments.state.MomentThemeType
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import eh.MomentData
import eh.MomentState
import eh.ZalteLioUiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import logging.AppLogger

sealed class Moment {
    enum class MomentPlayingState {
        Playing,
        NotPlaying,
        Paused,
    }

    /**
     * Snapshot of in-progress UI work; it is only ever changed through `copy`, so each change
     * publishes a new value on `actionState`.
     */
    protected data class ActionState(
        val saving: Boolean = false,
        val statusMessage: ClearableMessage? = null,
        val confirmationMessage: PromptConfig? = null,
    )

    protected abstract val title: StringSource
    protected abstract val moment: Flow<MomentData>
    protected abstract val steps: Flow<List<ZalteLioUiModel>>
    protected abstract val scope: CoroutineScope

    /**
     * Set to true by every cancel or OK button and by failed deletes; nothing here resets it to
     * false.
     */
    protected val dismissRequest = MutableStateFlow(false)

    /**
     * Lazy, so `combine` first reads the abstract flows and `actionState` after the subclass and
     * the later-declared field are set. Reading them eagerly here would see them before they are
     * initialized. Nothing is emitted until each of the three flows has produced a value. Theme,
     * editability and a null status message are fixed here rather than taken from `actionState`.
     */
    open val state: Flow<MomentState> by lazy {
        combine(
            steps,
            actionState,
            moment,
        ) { steps, actionState, moment ->
            MomentState(
                title = title,
                steps = steps,
                savingState = actionState.saving,
                confirmationMessage = actionState.confirmationMessage,
                moment = moment,
                statusMessage = null,
                themeType = MomentThemeType.Light,
                isEditable = true,
            )
        }
    }

    /**
     * Starts as not saving, with no status message and no open prompt.
     */
    protected val actionState = MutableStateFlow(ActionState())

    /**
     * Runs the caller's block and returns true only for `SucceededResult`. Every other result is
     * logged and reported as false.
     */
    private suspend fun deleteAction(actionBlock: suspend () -> RoutineResult): Boolean {
        val result = actionBlock.invoke()

        val isSuccess = when (result) {
            is RoutineResult.SucceededResult -> true
            // The `when` is used as a value, so it must cover every result kind; a new kind has to
            // be listed before this compiles. For example, `TimedOutResult` logs "Unable to delete
            // routine: TimedOutResult" and yields false.
            RoutineResult.CancelledResult,
            RoutineResult.FailedResult,
            RoutineResult.TimedOutResult,
            RoutineResult.SkippedResult,
            RoutineResult.StartedResult,
            RoutineResult.IdleResult,
            RoutineResult.InProgressResult,
            -> {
                AppLogger.log {
                    "Unable to delete routine: $result"
                }
                false
            }
        }

        return isSuccess
    }

    /**
     * One-button prompt whose OK closes the prompt and also requests dismissal of the screen.
     */
    protected fun buildErrorPrompt(): PromptConfig =
        PromptConfig(
            title = StringSource.resource(R.string.oops),
            message = StringSource.resource(R.string.one_step_required),
            buttons = listOf(
                PromptConfig.ButtonConfig(
                    type = Prompt.ButtonType.PRIMARY,
                    title = StringSource.resource(R.string.ok),
                    action = {
                        actionState.value = actionState.value.copy(confirmationMessage = null)
                        dismissRequest.value = true
                    },
                ),
            ),
        )

    /**
     * The confirm button starts the delete in `scope`, so the click handler returns at once.
     * Cancel only clears the prompt and requests dismissal.
     */
    protected fun getDeleteConfirmationMessage(
        message: StringSource = StringSource.resource(R.string.you_cant_undo_this_action),
        title: StringSource = StringSource.resource(R.string.are_you_sure_delete_step),
        actionBlock: suspend () -> RoutineResult,
    ): PromptConfig =
        PromptConfig(
            title = title,
            message = message,
            buttons = listOf(
                PromptConfig.ButtonConfig(
                    type = Prompt.ButtonType.PRIMARY,
                    title = StringSource.resource(R.string.confirm),
                    action = {
                        scope.launch {
                            // Saving is raised before the block runs, so the UI can show progress
                            // for the whole call.
                            actionState.value = actionState.value.copy(saving = true)
                            val runAction = runCatching {
                                deleteAction(actionBlock)
                            }.handleFailure()
                            // Cancellation is propagated, any other failure counts as not deleted
                            val error = runAction.exceptionOrNull()
                            // `runCatching` also catches `CancellationException`, so it is
                            // rethrown here to keep the coroutine's cancellation working.
                            if (error != null && error.isCancellation()) {
                                throw error
                            }
                            // Any other exception becomes false. For example, if the block throws
                            // an I/O error, `success` is false, the prompt closes and
                            // `dismissRequest` becomes true.
                            val success = runAction.getOrDefault(false)
                            actionState.value = actionState.value.copy(
                                saving = false,
                                confirmationMessage = null,
                            )
                            // On success the screen is not asked to dismiss, but saving and the
                            // prompt are cleared in both outcomes.
                            if (success.not()) {
                                dismissRequest.value = true
                            }
                        }
                    },
                ),
                PromptConfig.ButtonConfig(
                    type = Prompt.ButtonType.SECONDARY_DARK,
                    title = StringSource.resource(R.string.cancel),
                    action = {
                        actionState.value = actionState.value.copy(confirmationMessage = null)
                        dismissRequest.value = true
                    },
                ),
            ),
        )

    /**
     * Same delete flow as above, but the prompt has no title. The default message embeds
     * `routineName`, and the primary button is labelled as swapping to another routine while still
     * running `actionBlock`.
     */
    protected fun getDeleteUnwindConfirmationMessage(
        routineName: String,
        message: StringSource = StringSource.resource(R.string.you_are_deleting, routineName),
        actionBlock: suspend () -> RoutineResult,
    ): PromptConfig =
        PromptConfig(
            message = message,
            buttons = listOf(
                PromptConfig.ButtonConfig(
                    type = Prompt.ButtonType.PRIMARY,
                    title = StringSource.resource(R.string.swap_to_another_routine),
                    action = {
                        scope.launch {
                            // Saving is shown before the delete block starts.
                            actionState.value = actionState.value.copy(saving = true)
                            val runAction = runCatching {
                                deleteAction(actionBlock)
                            }.handleFailure()
                            // Cancellation is propagated, any other failure counts as not deleted
                            val error = runAction.exceptionOrNull()
                            // Rethrown for the same reason as in the other delete prompt:
                            // cancellation must not be swallowed.
                            if (error != null && error.isCancellation()) {
                                throw error
                            }
                            val success = runAction.getOrDefault(false)
                            actionState.value = actionState.value.copy(
                                saving = false,
                                confirmationMessage = null,
                            )
                            // Only a failed or thrown delete requests dismissal here.
                            if (success.not()) {
                                dismissRequest.value = true
                            }
                        }
                    },
                ),
                PromptConfig.ButtonConfig(
                    type = Prompt.ButtonType.SECONDARY_DARK,
                    title = StringSource.resource(R.string.cancel),
                    action = {
                        actionState.value = actionState.value.copy(confirmationMessage = null)
                        dismissRequest.value = true
                    },
                ),
            ),
        )
}
