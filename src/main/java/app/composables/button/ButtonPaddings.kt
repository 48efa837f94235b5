/*
 * Holds one shared padding set, 28dp left and right and 8dp top and bottom, which Chip uses as its
 * default content padding.
 */
package app.composables.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

object ButtonPaddings {
    private val horizontalPadding = 28.dp
    private val verticalPadding = 8.dp

    val paddingValues =
        PaddingValues(
            start = horizontalPadding,
            top = verticalPadding,
            end = horizontalPadding,
            bottom = verticalPadding
        )
}
