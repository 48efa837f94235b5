/*
 * Wraps preview content in PreviewTheme and a Cloud9Surface, with the outline colour as the
 * default surface color.
 */
package app.ui5

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.bottomnav.Cloud9Surface
import app.theme.Colors
import app.theme.PreviewTheme

@Composable
fun Cloud9PreviewSurface(
        color: Color = Colors.colorOutline,
        content: @Composable () -> Unit
) {
    PreviewTheme { Cloud9Surface(color = color, content = { content() }) }
}
