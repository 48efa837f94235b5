package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

/** Cancel action that dismisses the delete dialog. */
internal class CancelDeleteAction(
	private val support: EditCueSupport
) {
	fun applyCancelDelete(prompt: ConfirmationPrompt) {
		// Cancel only dismisses the prompt; the cue and save state stay unchanged.
		support.alertQueue().dismiss(prompt)
	}
}
