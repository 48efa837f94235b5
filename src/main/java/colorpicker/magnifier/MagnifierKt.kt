/*
 * Draws a circular color swatch centered on a pixel position. Magnifier converts the position to
 * dp with the current density, then shifts it back by half the size so that the circle's center,
 * not its top-left corner, sits on the point. SelectionCircle fills the circle with the color,
 * adds a white border and raises it with elevation.
 */
package colorpicker.magnifier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
internal fun Magnifier(position: Offset, color: ColorValue, size: Dp) {
    val density = LocalDensity.current

    // For example, size 40.dp at (100px, 100px) with density 2 gives an offset of (50dp - 20dp,
    // 50dp - 20dp) = (30dp, 30dp).
    Column(
        modifier = Modifier
            .offset(
                x = with(density) { position.x.toDp() } - (size / 2),
                y = with(density) { position.y.toDp() } - (size / 2)
            )
            .size(size, size)
    ) {
        SelectionCircle(Modifier.size(size), color)
    }
}

@Composable
private fun SelectionCircle(
    modifier: Modifier,
    color: ColorValue
) {
    // The empty content lambda means the Surface draws only its shape, fill, border and shadow.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color.toColor(),
        border = BorderStroke(2.dp, SolidColor(Color.White)),
        elevation = 4.dp
    ) {}
}
