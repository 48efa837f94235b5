package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.EditItemViewModel
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult

class SelectColorResultHandler(private val viewModel: EditItemViewModel) :
    suspend (SelectColorResult) -> Unit {
    override suspend fun invoke(p1: SelectColorResult) {
        // Destructuring follows component order: selected color first, then the title resource id.
        val (selectedColor, titleResId) = p1
        viewModel.onColorSelected(selectedColor, titleResId)
    }
}
