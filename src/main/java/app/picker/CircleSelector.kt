package app.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AccentPalette
import app.theme.BrandPalette
import app.theme.Dimensions
import app.theme.StatusPalette
import app.theme.TextStyles

/**
 * Circular selector chip.
 *
 * A selected chip is filled with the accent colour when [isAccent] is true,
 * otherwise with the deep blue; an unselected chip is always teal.
 *
 * @param displayText Text drawn inside the circle.
 * @param selected Whether this chip is the current selection.
 * @param isAccent When true, a selected chip uses the accent colour.
 * @param circleSize Size of the circle.
 * @param spacingWidth Width passed to the trailing spacer.
 * @param spacingHeight Height passed to the trailing spacer.
 * @param onClick Invoked when the chip is clicked.
 */
@Composable
fun CircleSelector(
    displayText: String,
    selected: Boolean,
    isAccent: Boolean = false,
    circleSize: Dp = Dimensions.dp36,
    spacingWidth: Dp = 4.dp,
    spacingHeight: Dp = 8.dp,
    onClick: () -> Unit = {}
) {
    // The leading spacer always uses the default spacing.
    CircleSpacing()
    // Branch order matters: the accent case must come before the plain selected case, or a
    // selected accent chip would turn deep blue. isAccent is ignored when not selected.
    val circleColor = when {
        selected && isAccent -> AccentPalette.accent
        selected -> BrandPalette.blueDeep
        else -> BrandPalette.teal
    }
    // Text colour follows selection only; isAccent does not affect it.
    val textColor = if (selected) Color.White else StatusPalette.neutral
    // Padding comes before size, so the vertical 8.dp on each side adds 16.dp to the layout
    // height, and that band is neither painted nor clickable.
    Box(
        modifier = Modifier
            .padding(vertical = 8.dp)
            .size(circleSize)
            .background(color = circleColor, shape = CircleShape)
            .composed {
                // No press indication is drawn; composed gives each chip its own remembered
                // interaction source.
                clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = onClick,
                )
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(text = displayText, color = textColor, textAlign = TextAlign.Center, style = TextStyles.chipStyle)
    }
    // Only this trailing spacer takes the caller's sizes.
    CircleSpacing(spacingWidth, spacingHeight)
}

/** Spacer placed beside a circle selector. */
@Composable
private fun CircleSpacing(
    spacingWidth: Dp = 4.dp,
    spacingHeight: Dp = 8.dp
) {
    Spacer(modifier = Modifier.widthIn(min = spacingWidth).requiredWidthIn(max = spacingHeight))
}
