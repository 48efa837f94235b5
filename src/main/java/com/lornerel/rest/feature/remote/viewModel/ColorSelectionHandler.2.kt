/*
 * Callback that wraps each picked color selection, together with its fixed color item, in a
 * ColorSelectionState and sends it to the view model.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem

class ColorSelectionHandler internal constructor(
    private val viewModel: EditSingleStepRoutineSupport,
    private val colorItem: ColorItem
) : (ColorSelectionInfo) -> Unit {
    override fun invoke(colorSelectionInfo: ColorSelectionInfo) {
        viewModel.updateEditedState(
            ColorSelectionState(
                colorSelectionInfo,
                colorItem
            )
        )
    }
}
