/*
 * Builds the edit selection from the edited step state and the device content selection; a null
 * state gives null in every field.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.EditSelection
import app.device.settings.ContentSelectionState

internal class CurrentSelectionTransform {

    suspend operator fun invoke(
        state: InternalEditedStepState?,
        contentSelection: ContentSelectionState
    ): EditSelection {
        return EditSelection(
            colorContent = if (state != null && state.lightEnabled && state.colorSelection?.colorId != null) {
                contentSelection.color
            } else {
                null
            },
            soundContent = if (state != null && state.soundEnabled && state.soundId != null) {
                contentSelection.sound
            } else {
                null
            },
            colorSelectionInfo = state?.colorSelection
        )
    }
}
