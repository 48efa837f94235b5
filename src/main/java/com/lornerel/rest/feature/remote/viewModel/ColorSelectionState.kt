/*
 * Edited-state transformation that records the chosen color selection.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem

internal class ColorSelectionState(
    private val colorSelectionInfo: ColorSelectionInfo,
    private val colorItem: ColorItem
) : suspend (InternalEditedState) -> InternalEditedState {
    override suspend fun invoke(state: InternalEditedState): InternalEditedState =
        state.copy(
            colorSelection = colorSelectionInfo,
            currentName = state.currentName.takeUnless { it == colorItem.title }
        )
}
