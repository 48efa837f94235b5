package com.lornerel.rest.feature.remote.viewModel

/** Save button reference that delegates to [EditCueSupport.checkAndSaveChanges]. */
internal class CheckAndSaveReference(
	private val support: EditCueSupport
) : () -> Unit {
	override operator fun invoke() {
		// Runs the check-and-save step each time the save button invokes it.
		support.checkAndSaveChanges()
	}
}
