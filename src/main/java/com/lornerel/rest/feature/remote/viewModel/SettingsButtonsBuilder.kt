/*
 * Passes the given confirmation prompt to the support's confirmationMessages.show and does nothing
 * else.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

internal class SettingsButtonsBuilder(private val support: EditZalteLioSupport) : (ConfirmationPrompt) -> Unit {
    override fun invoke(prompt: ConfirmationPrompt) {
        support.confirmationMessages.show(confirmationPrompt = prompt)
    }
}
