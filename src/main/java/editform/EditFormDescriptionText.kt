/*
 * Renders a full-width, padded line of text from a StringSource in the warning color and small
 * paragraph style, with an optional background tint chosen from the color argument.
 */
package editform

import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import app.ui5.StringSource
import app.ui5.buildString

@Composable
internal fun EditFormDescriptionText(
    modifier: Modifier,
    text: StringSource,
    color: Color? = Color.Unspecified,
) {
    // The color parameter only decides the background; the text itself is always drawn in the
    // warning color.
    Text(
        text = text.buildString(),
        modifier = modifier
            .fillMaxWidth()
            .let {
                // A null color draws no background; an unspecified one falls back to the brand color.
                val bg = color?.let { c -> if (c == Color.Unspecified) BrandPalette.blueSky else c }
                // Background comes before padding in the chain, so the tint also fills the 16dp
                // side and 8dp vertical insets.
                if (bg != null) it.background(bg) else it
            }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = StatusPalette.warning,
        style = Cloud9Theme.typography.paragraphSmall,
    )
}
