package com.lornerel.rest.feature.remote.viewModel

import prompt.ConfirmationPrompt

/** Action that dismisses the given prompt. */
internal class DialogBlockAction(
	private val support: EditCueSupport
) {
	fun applyDialogBlock(prompt: ConfirmationPrompt) {
		// Only dismisses the prompt from the alert queue; no other state changes.
		support.alertQueue().dismiss(prompt)
	}
}
