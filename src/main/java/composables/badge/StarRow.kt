/*
 * Lays out any composable content between two stars, with the right star mirrored and 4dp gaps on
 * each side. The color is provided as LocalContentColor, so both stars and any slot content that
 * reads that local share it without taking a color parameter.
 */
package composables.badge

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.Colors

@Composable
fun StarRow(
    modifier: Modifier = Modifier,
    color: Color = Colors.colorSecondary,
    text: @Composable () -> Unit
) = CompositionLocalProvider(value = LocalContentColor provides color) {
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .then(modifier),
    ) {
        StarIcon()
        Spacer(modifier = Modifier.width(4.dp))
        text()
        Spacer(modifier = Modifier.width(4.dp))
        StarIcon(flipped = true)
    }
}
