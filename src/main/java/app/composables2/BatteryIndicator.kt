/*
 * Draws a small battery icon as a fixed-width row with a 2.2 width-to-height ratio. The row holds
 * an outlined body, whose inner rectangle fills a share of the width equal to the level, and a
 * terminal nub on the right. The outline and nub use the ambient content color, and the fill color
 * defaults to one picked from the palette by level.
 */
package app.composables2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.DangerPalette

/**
 * With the default color, levels from 0.8 to 1 get ink, and 0.8 itself matches that first range.
 * Levels from 0.4 up to 0.8 get paper, and anything below 0.4, above 1 or NaN falls to rose.
 */
@Composable
fun BatteryIndicator(fraction: Float, color: Color = batteryColor(fraction)) {
    val outlineColor = LocalContentColor.current
    Row(
        Modifier.width(10.dp).aspectRatio(2.2f, matchHeightConstraintsFirst = true),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Canvas(
            Modifier.border(1.5.dp, outlineColor, RoundedCornerShape(3.dp))
                .fillMaxHeight().padding(2.5.dp).weight(1f)
        ) {
            // The fraction is clamped, so 1.3 fills the whole padded interior, 0.5 fills half of
            // it and -0.2 fills nothing.
            drawRoundRect(
                color,
                size = size.copy(width = size.width * fraction.coerceIn(0f, 1f)),
                cornerRadius = with(density) { CornerRadius(0.5.dp.toPx()) }
            )
        }
        Spacer(Modifier.size(1.dp))
        // The terminal is drawn twice as wide and clipped to its bounds
        Canvas(Modifier.fillMaxHeight(0.4f).aspectRatio(0.375f).clipToBounds()) {
            // Shifting the rectangle one width left means that only its right half remains inside
            // the clip.
            drawRect(
                color = outlineColor,
                topLeft = Offset(-size.width, 0f),
                size = size.run { copy(width * 2) }
            )
        }
    }
}

/** Get the color of the interior of the battery indicator based on the level
 * @param[fraction] The current battery level between 0 and 1
 * */
private fun batteryColor(fraction: Float) = when (fraction) {
    in 0.8f..1f -> DangerPalette.ink
    in 0.4f..0.8f -> DangerPalette.paper
    else -> DangerPalette.rose
}
