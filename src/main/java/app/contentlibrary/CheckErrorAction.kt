/*
 * Guards a content callback: the callback receives the screen's sound content only when the state
 * holds no over-limit steps message.
 */
package app.contentlibrary

import androidx.compose.runtime.MutableState
import app.content.details.ContentDetailsScreenState
import app.ui5.StringSource
import co.vallenor.rest.domain.model.SoundContent2

internal class CheckErrorAction(
    private val state: ContentDetailsScreenState,
    private val callback: (SoundContent2) -> Unit,
    private val errorState: MutableState<StringSource?>,
) : () -> Unit {
    override fun invoke() {
        // A null message means the limit is not exceeded; otherwise the message goes into the
        // error state and the callback never runs.
        if (state.overMaxAllowedStepsMessage == null) callback(state.soundContent)
        else errorState.value = state.overMaxAllowedStepsMessage
    }
}
