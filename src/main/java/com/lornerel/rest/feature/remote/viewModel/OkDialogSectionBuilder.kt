/*
 * Appends one OK confirmation prompt, built from the given title and message, to a list of alerts.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.R
import prompt.Alert
import prompt.ConfirmationPrompt
import app.ui5.StringSource

class OkDialogSectionBuilder internal constructor(
    private val title: StringSource,
    private val message: StringSource,
    private val viewModel: EditSingleStepRoutineSupport
) : (MutableList<Alert>) -> Unit {
    override fun invoke(dialogSections: MutableList<Alert>) {
        // The single button is primary and labeled with the ok string resource. Its action passes
        // the prompt to the view model's confirmation messages.
        val buttons = listOf(
            ConfirmationPrompt.ButtonConfig(
                ConfirmationPrompt.ButtonType.PRIMARY,
                StringSource.fromResource(R.string.ok),
                action = DialogBuilderAction(viewModel)
            )
        )
        dialogSections.add(
            ConfirmationPrompt(title = title, message = message, buttons = buttons)
        )
    }
}
