/*
 * Replaces the edited step state's color selection with the held info; CurrentSelectionTransform
 * reads it to decide color content.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

internal class LightGroupColorSelectionUpdate(
    private val info: ColorSelectionInfo
) {

    suspend operator fun invoke(
        state: InternalEditedStepState
    ): InternalEditedStepState {
        return state.copy(colorSelection = info)
    }
}
