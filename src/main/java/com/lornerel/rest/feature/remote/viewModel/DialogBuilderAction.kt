/*
 * Button action that passes the prompt that fired it to the view model's confirmationMessages for
 * configuring.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

class DialogBuilderAction internal constructor(
    private val viewModel: EditSingleStepRoutineSupport
) : (ConfirmationPrompt) -> Unit {
    override fun invoke(dialog: ConfirmationPrompt) {
        viewModel.confirmationMessages.configure(dialog)
    }
}
