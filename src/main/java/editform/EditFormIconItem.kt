/*
 * Draws a colored tile with a centered icon, outlined in white when selected, that calls onClick
 * on tap without a ripple.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.image.LazyIconImage
import app.theme.BrandPalette
import app.ui5.ImageSource2
import com.lornerel.rest.R

@Composable
internal fun EditFormIconItem(
    modifier: Modifier = Modifier.clip(RoundedCornerShape(8.dp)),
    icon: ImageSource2,
    selected: Boolean,
    onClick: () -> Unit,
    color: Color = BrandPalette.blueMid,
) {
    // The rounded clip exists only in the default modifier, so a caller passing its own modifier
    // gets square background corners while the selected border keeps its 8dp rounding.
    Box(
        modifier = modifier
            .background(color)
            .let { if (selected) it.border(2.dp, Color.White, RoundedCornerShape(8.dp)) else it }
            // Clickable without a ripple indication.
            .composed {
                // composed lets the interaction source be remembered per use of the modifier, so
                // it survives recomposition.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                ) { onClick() }
            },
        contentAlignment = Alignment.Center
    ) {
        // Every icon gets the same generic content description from resources, not one per icon.
        LazyIconImage(icon, stringResource(R.string.content_image))
    }
}
