/*
 * Forwards a dismissed confirmation prompt to the view model's promptEvents, unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

class DialogDismissBinder(
    private val viewModel: EditBeaconSupport,
) {

    fun onDismiss(
        prompt: ConfirmationPrompt,
    ) {
        viewModel.promptEvents.post(prompt)
    }
}
