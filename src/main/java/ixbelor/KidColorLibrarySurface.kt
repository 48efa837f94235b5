/*
 * Calls c3_2.a with the theme's colorOutline as backgroundColor, white as contentColor, and a
 * KidColorLibraryContent as content.
 */
package ixbelor

import app.device.settings.ColorSelectionPrompt
import app.riot.viewmodel.CircleItem
import app.riot.viewmodel.CirclePickerViewModel
import androidx.compose.runtime.Composable
import app.theme.Colors
import j0.c3_2
import androidx.compose.ui.graphics.Color
import r0.h3_2

internal class KidColorLibrarySurface(
    private val viewModel: CirclePickerViewModel,
    private val items: h3_2<List<CircleItem>>,
    private val prompt: h3_2<ColorSelectionPrompt>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        // Nothing is held or changed here. Each composition builds a new content instance from the
        // same view model, items and prompt references, so they must already be set up by the
        // caller.
        c3_2.a(
            backgroundColor = Colors.colorOutline,
            contentColor = Color.White,
            content = KidColorLibraryContent(
                viewModel = viewModel,
                items = items,
                prompt = prompt
            )
        )
    }
}
