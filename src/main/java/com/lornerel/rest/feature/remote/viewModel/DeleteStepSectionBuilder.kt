/*
 * Appends a two-button delete-step confirmation prompt to a caller-supplied alert list. The
 * confirm button logs a deletion event through the support's logger, with a null routine id and
 * the current step's content id. It then passes the clicked prompt to confirmationMessages.show
 * and calls validateCanDeleteFor.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.analytics.ScreenSourceId
import app.ui5.StringSource
import com.lornerel.rest.R
import prompt.Alert
import prompt.ConfirmationPrompt

internal class DeleteStepSectionBuilder(
    private val support: EditZalteLioSupport,
) : (MutableList<Alert>) -> Unit {
    /**
     * Every call appends a new prompt, so calling this twice leaves two prompts in the list.
     */
    override fun invoke(activePromptMessage: MutableList<Alert>) {
        // Nothing here displays the prompt; it is only added to the list. Cancel just hands the
        // prompt to confirmationMessages.show.
        activePromptMessage.add(element = ConfirmationPrompt(
            message = StringSource.Resource(R.string.are_you_sure_delete_step),
            title = StringSource.Resource(R.string.you_cant_undo_this_action),
            buttons = listOf(
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.PRIMARY,
                    text = StringSource.Resource(R.string.confirm),
                    onClick = {
                        support.getLogRoutineDeleted().log(
                            support.product,
                            routineId = null,
                            currentSoundId = support.getStep().contentId,
                            sourceId = ScreenSourceId.EditRoutine,
                        )

                        support.confirmationMessages.show(confirmationPrompt = it)
                        support.validateCanDeleteFor()
                    },
                ),
                ConfirmationPrompt.ButtonConfig(
                    type = ConfirmationPrompt.ButtonType.SECONDARY_DARK,
                    text = StringSource.Resource(R.string.cancel),
                    onClick = { support.confirmationMessages.show(confirmationPrompt = it) },
                ),
            ),
        ),)
    }
}
