/*
 * Handles a tapped sound by calling clickCircle on the view model first, then storing the id in
 * selectedSound for later reads.
 */
package ixbelor

import androidx.compose.runtime.MutableState
import app.riot.viewmodel.SoundCirclePickerViewModel
import co.vallenor.rest.domain.model.ContentId

/**
 * Callback for sound item selection in sound library.
 */
internal class SoundItemSelectionAction(
    private val viewModel: SoundCirclePickerViewModel,
    private val selectedSound: MutableState<ContentId>,
) : (ContentId) -> Unit {
    override fun invoke(contentId: ContentId) {
        viewModel.clickCircle(contentId)
        selectedSound.value = contentId
    }
}
