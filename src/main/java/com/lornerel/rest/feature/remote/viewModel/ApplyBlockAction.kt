/*
 * Handles a confirmation prompt by showing it through appStateUpdate's confirmation messages,
 * without changing the saving flag as ApplyAndRefreshAction does.
 */
package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

internal class ApplyBlockAction(
    private val appStateUpdate: AppStateUpdate,
) : (ConfirmationPrompt) -> Unit {
    private fun applyToRoutine(confirmationPrompt: ConfirmationPrompt) {
        appStateUpdate.confirmationMessages.show(confirmationPrompt)
    }

    override fun invoke(prompt: ConfirmationPrompt) = applyToRoutine(prompt)
}
