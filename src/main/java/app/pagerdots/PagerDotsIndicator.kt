/*
 * Draws a horizontal row of round dots, one per page, where the dot at selectedIndex takes the
 * active colour and every other dot takes the inactive colour.
 */
package app.pagerdots

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Colors

/**
 * selectedIndex is not range-checked, so a value outside 0 until count leaves every dot inactive,
 * and a count of zero draws an empty row.
 */
@Composable
fun PagerDotsIndicator(
    count: Int,
    selectedIndex: Int,
    dotSize: Dp = 5.dp,
    dotSpacing: Dp = 11.dp,
    activeColor: Color = Colors.colorSecondary,
    inactiveColor: Color = Colors.colorOverlay,
) {
    // With the defaults, three dots span 3 × 5 + 2 × 11 = 37 dp inside the 4 dp padding.
    LazyRow(
        modifier = Modifier.wrapContentSize(),
        contentPadding = PaddingValues(4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(dotSpacing),
    ) {
        items(count) { index ->
            val color = if (index == selectedIndex) activeColor else inactiveColor
            // Clipping comes before background so the fill is painted as a circle rather than a
            // square.
            Box(
                modifier = Modifier.size(dotSize)
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}
