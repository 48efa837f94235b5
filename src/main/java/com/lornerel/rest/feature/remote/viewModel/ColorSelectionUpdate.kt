/*
 * Wraps a color selection as a suspendable transform; ColorSelectionHandler passes it to
 * EditCueSupport.updateState.
 */
package com.lornerel.rest.feature.remote.viewModel

/** State updater that applies a color selection change. */
internal class ColorSelectionUpdate(
	private val colorSelection: ColorSelectionInfo
) : suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {
	override suspend operator fun invoke(state: EditCueSupport.InternalEditedCueState): EditCueSupport.InternalEditedCueState {
		// The whole colorInfo is replaced, so a selection whose color is null leaves
		// MappedStateCollector with no color to fetch.
		return state.copy(colorInfo = colorSelection)
	}
}
