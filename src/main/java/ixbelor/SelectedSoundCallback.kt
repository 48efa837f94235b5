/*
 * Reports the selected sound to onSelected. The state is read at invoke time, so later changes to
 * it are seen.
 */
package ixbelor

import androidx.compose.runtime.MutableState
import co.vallenor.rest.domain.model.ContentId

/**
 * Callback for selected sound completion.
 */
internal class SelectedSoundCallback(
    private val onSelected: (ContentId) -> Unit,
    private val selectedSound: MutableState<ContentId>,
) : () -> Unit {
    override fun invoke() {
        onSelected(selectedSound.value)
    }
}
