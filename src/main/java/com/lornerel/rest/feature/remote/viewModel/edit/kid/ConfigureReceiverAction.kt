/*
 * A callback that takes a ConfirmationPrompt and hands it to the edit-form messages support's
 * configurePrompt, holding nothing but the support reference.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import prompt.ConfirmationPrompt

internal class ConfigureReceiverAction(
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport
) : (ConfirmationPrompt) -> Unit {
    override fun invoke(receiver: ConfirmationPrompt) {
        kidZalteLioManagementSupport.editFormMessagesSupport.configurePrompt(receiver)
    }
}
