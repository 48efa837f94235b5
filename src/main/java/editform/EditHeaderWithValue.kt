/*
 * A full-width header row with a label on the left and an optional value chip on the right. The
 * chip's background depends on whether the row has a click handler, and its text color depends on
 * the selected flag. With a null value, only the label is drawn.
 */
package editform

import app.theme.Cloud9Theme
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.StatusPalette
import app.theme.paragraphSmall
import app.ui5.StringSource
import app.ui5.buildString

/**
 * The default for color is the same blue used for the row when the value chip is not highlighted.
 * highlightColor is used only when onClick is given. selected changes only the value's text color.
 */
@Composable
fun EditHeaderWithValue(
    modifier: Modifier = Modifier,
    label: StringSource,
    value: StringSource?, // If null then this is just a header
    color: Color = BrandPalette.blueSky,
    highlightColor: Color = BrandPalette.teal,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Clickable comes before background and padding, so the whole colored area, padding included,
    // reacts to taps. Background before padding lets the color fill the 16dp by 10dp inset.
    // SpaceBetween plus the label's weight pushes the chip to the far right edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick?.invoke() }
            .background(color)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text on left (takes remaining width)
        Text(
            text = label.buildString(),
            modifier = Modifier.weight(1f),
            style = Cloud9Theme.typography.paragraphSmall,
        )

        // Text on right (takes up width based on string length)
        if (value != null) {
            // Clip comes before background so the chip's color gets 4dp rounded corners. Padding
            // after background keeps the 8dp inset inside the colored chip. With no onClick, the
            // chip takes the row color and blends in. The chip has no weight, so it is measured
            // before the label gets the remaining width.
            Text(
                text = value.buildString(),
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(highlightColor.takeIf { onClick != null } ?: color)
                    .padding(8.dp),
                color = if (selected) AccentPalette.accent else StatusPalette.success,
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                style = Cloud9Theme.typography.paragraphSmall,
            )
        }
    }
}
