/*
 * Handles a confirmation prompt by first marking appStateUpdate as saving and then showing that
 * prompt among its confirmation messages.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

internal class ApplyAndRefreshAction(
    private val appStateUpdate: AppStateUpdate,
) : (ConfirmationPrompt) -> Unit {
    private fun applyAndRefresh(confirmationPrompt: ConfirmationPrompt) {
        appStateUpdate.setSaving(true)
        appStateUpdate.confirmationMessages.show(confirmationPrompt)
    }

    override fun invoke(prompt: ConfirmationPrompt) = applyAndRefresh(prompt)
}
