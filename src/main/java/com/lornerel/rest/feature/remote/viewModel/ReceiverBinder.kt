/*
 * A callback that hands each ConfirmationPrompt to the view model's promptHandler(), which is
 * fetched again on every invocation.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

private class ReceiverBinder(private val viewModel: EditBeaconViewModel) : (ConfirmationPrompt) -> Unit {

    override fun invoke(confirmationPrompt: ConfirmationPrompt) {
        viewModel.promptHandler().handle(confirmationPrompt)
    }
}
