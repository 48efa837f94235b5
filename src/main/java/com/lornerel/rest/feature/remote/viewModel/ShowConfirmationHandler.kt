/*
 * Consumes ConfirmationPrompt values, passing each prompt to the support's alert so it is shown.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

internal class ShowConfirmationHandler(private val support: EditCueSupport) : (ConfirmationPrompt) -> Unit {
    override fun invoke(prompt: ConfirmationPrompt) {
        support.alert.show(prompt)
    }
}
