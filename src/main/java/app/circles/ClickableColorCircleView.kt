/*
 * Draws a tappable 90 dp circular image inside an icon button, with a 3 dp circular ring to show
 * state: white when selected, the shade color when only highlighted, and no ring otherwise.
 */
package app.circles

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.Colors
import app.ui5.ImageSource2

@Composable
fun ClickableColorCircleView(
    selected: Boolean,
    highlighted: Boolean = false,
    source: ImageSource2,
    onClick: () -> Unit
) {
    // Selected is tested first, so a circle that is both selected and highlighted gets the white
    // ring, never the shade one.
    val modifier = when {
        selected -> Modifier
            .border(
                width = 3.dp,
                color = Color.White,
                shape = CircleShape
            )
        highlighted -> Modifier
            .border(
                width = 3.dp,
                color = Colors.colorShade,
                shape = CircleShape
            )
        else -> Modifier
    }

    IconButton(onClick = onClick) {
        BackgroundScheduledItemView(modifier, 90.dp, source)
    }
}
