/*
 * Appends a two-button delete confirmation to a mutable alert list. The primary button runs
 * ConfirmDeleteAction and the secondary button runs CancelDeleteAction, both built on the same
 * support.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.R
import app.ui5.StringSource
import prompt.Alert
import prompt.ConfirmationPrompt

/** Adds the delete cue confirmation prompt to the alert list. */
internal class DeleteDialogActions(
	private val support: EditCueSupport
) : (MutableList<Alert>) -> Unit {
	override fun invoke(alertMessages: MutableList<Alert>) {
		// Each call appends a new prompt without checking for an existing one, so invoking this
		// twice queues two prompts.
		alertMessages += ConfirmationPrompt(
			StringSource.resource(R.string.you_cant_undo_this_action),
			StringSource.resource(R.string.are_you_sure_delete_cue),
			listOf(
				ConfirmationPrompt.ButtonConfig(
					ConfirmationPrompt.ButtonType.PRIMARY,
					StringSource.resource(R.string.confirm),
					ConfirmDeleteAction(support)::applyConfirmDelete
				),
				ConfirmationPrompt.ButtonConfig(
					ConfirmationPrompt.ButtonType.SECONDARY_DARK,
					StringSource.resource(R.string.cancel),
					CancelDeleteAction(support)::applyCancelDelete
				)
			)
		)
	}
}
