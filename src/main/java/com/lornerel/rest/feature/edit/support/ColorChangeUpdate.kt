/*
 * A suspendable state-to-state function that marks a piece of content, found by its id, as the
 * cue's color selection.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import co.vallenor.rest.domain.model.ContentId

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

internal class ColorChangeUpdate(private val colorId: ContentId) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        // Any earlier color selection is replaced by a Content selection that wraps the id, and
        // all other fields are copied unchanged.
        return state.copy(
            colorSelection = ColorSelectionInfo.Content(
                contentId = colorId
            )
        )
    }
}
