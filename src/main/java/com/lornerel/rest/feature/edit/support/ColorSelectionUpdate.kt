/*
 * A suspendable state-to-state function that sets the cue's color selection to whatever
 * ColorSelectionInfo it is given.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

internal class ColorSelectionUpdate(private val info: ColorSelectionInfo) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        // Unlike ColorChangeUpdate, the info is stored as passed rather than built from an id, and
        // other fields are copied unchanged.
        return state.copy(colorSelection = info)
    }
}
