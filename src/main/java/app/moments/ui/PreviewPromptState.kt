/*
 * Holds one on/off preview flag for a carousel item and exposes Compose states derived from it.
 * The button label flips between two strings with the flag. The prompt text names the item's title
 * while previewing. The button action toggles the flag, and hidePreview forces it off.
 */
package app.moments.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import app.editform.ListItem
import app.ui5.StringSource
import com.lornerel.rest.R

internal data class PreviewPromptState(private val content: ListItem.CarouselItem) {
    private fun togglePreview() {
        previewing.value = !previewing.value
    }

    fun hidePreview() {
        previewing.value = false
    }

    private val previewing = mutableStateOf(false)
    val isPreviewing: State<Boolean> = previewing

    /**
     * Recomputes whenever the flag changes: false shows preview_content, and a click turns the
     * flag on so the label becomes stop_preview.
     */
    val buttonState: State<ButtonState> = derivedStateOf {
        ButtonState(
            if (isPreviewing.value) {
                StringSource.resource(R.string.stop_preview)
            } else {
                StringSource.resource(R.string.preview_content)
            },
            ::togglePreview
        )
    }

    val previewText: State<StringSource> = derivedStateOf {
        if (isPreviewing.value) {
            StringSource.resource(R.string.previewing_quoted_x, content.title)
        } else {
            StringSource.resource(R.string.you_selected_a_hatch_plus_sound)
        }
    }

    /**
     * Reads no state, so the value stays the same for the object's lifetime.
     */
    val subscribeText: State<StringSource> = derivedStateOf {
        StringSource.resource(R.string.subscribe_to_enjoy_premium_sounds)
    }

    data class ButtonState(
        val text: StringSource,
        val action: () -> Unit
    )
}
