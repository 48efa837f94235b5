package com.lornerel.rest.feature.remote.superIot

import com.lornerel.rest.feature.edit.EditItemViewModel
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult

class SelectSoundResultHandler(private val viewModel: EditItemViewModel) :
    suspend (SelectSoundResult) -> Unit {
    override suspend fun invoke(p1: SelectSoundResult) {
        // Destructuring follows component order: selected sound first, then the title resource id.
        val (selectedSound, titleResId) = p1
        viewModel.onSoundSelected(selectedSound, titleResId)
    }
}
