package app.bottomnav

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.contentColorFor

/**
 * A Material surface in the theme's colours: the background by default, with the content colour
 * picked for the surface colour unless given.
 */
@Composable
fun Cloud9Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = Cloud9Theme.colors.background,
    contentColor: Color = contentColorFor(color),
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        contentColor = contentColor,
        elevation = elevation,
        content = content,
    )
}
