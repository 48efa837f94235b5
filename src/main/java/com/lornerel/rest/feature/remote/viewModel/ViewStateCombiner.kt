/*
 * Builds the edit form screen's view state from the form state, the carousel items and the save
 * state. The title, device name and save action come from EditCueSupport.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.R
import app.device.settings.EditFormScreenViewState
import app.device.settings.EditFormState
import app.device.settings.SaveActionButton
import app.device.settings.SaveState
import settings.getEditorTitle
import app.editform.EditFormItem
import app.ui5.StringSource
import co.vallenor.rest.domain.Product

/** Combines [EditFormState] with [SaveState] to build [EditFormScreenViewState]. */
internal class ViewStateCombiner(
	private val content: Product,
	private val support: EditCueSupport
) {
	/** Assemble the view state from form state and flags. */
	suspend fun combine(
		state: EditFormState,
		carouselColors: List<EditFormItem>,
		saveMode: SaveState
	): EditFormScreenViewState {
		// The editor title depends on whether editedCue is null. The save button's flag is true
		// only while saveMode is SaveState.None, and tapping the button runs checkAndSaveChanges
		// through CheckAndSaveReference.
		return EditFormScreenViewState(
			false,
			saveMode,
			support.editorMode().getEditorTitle(
				support.editedCue() == null
			),
			StringSource.literal(content.officialName),
			messages = state.alertMessages.messages(),
			alerts = state.alertMessages.alerts(),
			items = carouselColors,
			previewLabel = StringSource.resource(R.string.preview_on, support.deviceName()),
			saveButton = SaveActionButton(
				saveMode == SaveState.None, StringSource.resource(R.string.save),
				CheckAndSaveReference(support)
			)
		)
	}
}
