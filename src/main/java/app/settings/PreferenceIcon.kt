/*
 * Draws an ImageSource as a 24dp icon through LazyIcon; settings rows use it for leading icons and
 * for the chevron.
 */
package app.settings

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.image.LazyIcon
import app.theme.Dimensions
import app.ui5.ImageSource

@Composable
fun drawIcon(icon: ImageSource, tint: Color = Color.Unspecified) {
    LazyIcon(
        source = icon,
        modifier = Modifier.size(Dimensions.dp24),
        tint = tint
    )
}
