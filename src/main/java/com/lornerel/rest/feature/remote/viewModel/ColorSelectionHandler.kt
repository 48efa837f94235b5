package com.lornerel.rest.feature.remote.viewModel

/** Handler for updating the selected color in the edit form. */
internal class ColorSelectionHandler(
	private val support: EditCueSupport
) {
	fun onColorSelected(colorSelection: ColorSelectionInfo) {
		// Each selection queues an update; the state copy happens in that updater.
		support.updateState(ColorSelectionUpdate(colorSelection))
	}
}
