/*
 * Suspend function value that destructures a SelectColorResult into its selected color and title
 * resource id and passes both to EditFormViewModel.selectColor.
 */
package com.lornerel.rest.feature.remote.superIot

import app.device.settings.EditFormViewModel
import com.lornerel.rest.feature.superContentLibrary.library.SelectColorResult

class SelectColorResultHandler(private val viewModel: EditFormViewModel) :
    suspend (SelectColorResult) -> Unit {
    override suspend fun invoke(result: SelectColorResult) {
        val (selectedColor, titleResId) = result
        viewModel.selectColor(selectedColor, titleResId)
    }
}
