/*
 * Composable content for the kid circle picker library screen. It reads the current value of items
 * and prompt on each composition, takes the title from the view model, and sends each chosen
 * ContentId to the view model's clickCircle.
 */
package ixbelor

import app.device.settings.ColorSelectionPrompt
import app.library.KidCirclePickerLibraryScreen
import app.riot.viewmodel.CircleItem
import app.riot.viewmodel.CirclePickerViewModel
import androidx.compose.runtime.Composable
import r0.h3_2

internal class KidColorLibraryContent(
    private val viewModel: CirclePickerViewModel,
    private val items: h3_2<List<CircleItem>>,
    private val prompt: h3_2<ColorSelectionPrompt>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        KidCirclePickerLibraryScreen.Content(
            items = items.value,
            title = viewModel.title,
            prompt = prompt.value,
            onSelectionMade = KidSelectionHandler(viewModel)
        )
    }
}
