/*
 * Handles the delete prompt's confirm button by recording the delete, closing the prompt, marking
 * the save state as saving and starting the deletion.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.analytics.ScreenSourceId
import app.device.settings.SaveState
import co.vallenor.rest.domain.model.content.EditPhaseType
import prompt.ConfirmationPrompt

/** Confirm action that proceeds with the delete flow. */
internal class ConfirmDeleteAction(
	private val support: EditCueSupport
) {
	fun applyConfirmDelete(prompt: ConfirmationPrompt) {
		support.analytics().trackDelete(
			support.routine(),
			null,
			EditPhaseType.CUE,
			ScreenSourceId.EditRoutine
		)
		support.alertQueue().dismiss(prompt)
		// Saving is set before deleteCue is called, so the state already shows saving when
		// deletion begins.
		support.saveState().value = SaveState.Saving
		support.deleteCue()
	}
}
