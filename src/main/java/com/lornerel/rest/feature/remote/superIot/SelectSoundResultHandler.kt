/*
 * Suspend function value that destructures a SelectSoundResult into its selected sound and title
 * resource id and passes both to EditFormViewModel.selectSound.
 */
package com.lornerel.rest.feature.remote.superIot

import app.device.settings.EditFormViewModel
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult

class SelectSoundResultHandler(private val viewModel: EditFormViewModel) :
    suspend (SelectSoundResult) -> Unit {
    override suspend fun invoke(result: SelectSoundResult) {
        val (selectedSound, titleResId) = result
        viewModel.selectSound(selectedSound, titleResId)
    }
}
