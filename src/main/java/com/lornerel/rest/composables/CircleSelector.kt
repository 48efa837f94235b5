/*
 * Draws a tappable circle filled teal when enabled or with the divider color otherwise, with white
 * caption text centered inside. It emits three siblings in order: a leading spacer, the circle,
 * and a trailing spacer. The parent layout places them, so in a row each circle gets horizontal
 * gaps on both sides.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.lornerel.rest.R
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

@Composable
fun CircleSelector(
    displayText: String,
    enabled: Boolean,
    size: Dp = IconSize.M,
    horizontalSpacingMin: Dp = Spacing.XS,
    horizontalSpacingMax: Dp = Spacing.S,
    onClick: () -> Unit = {}
) {
    // This spacer always takes the default bounds; only the trailing spacer takes the caller's
    // horizontalSpacingMin and horizontalSpacingMax.
    HorizontalSpacer()

    val modifier = Modifier
        .padding(vertical = Spacing.S)
        .size(size)

    // Only the fill color depends on enabled; the click handler below is attached either way.
    val color = if (enabled) {
        colorResource(R.color.teal)
    } else {
        colorResource(R.color.divider)
    }

    Box(
        modifier = modifier
            .background(color = color, shape = CircleShape)
            .composed {
                // Because it is remembered inside composed, each use of this modifier keeps its
                // own interaction source across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                // With indication null, a tap shows no ripple or highlight; it only calls onClick.
                clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { onClick() }
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = displayText,
            color = Color.White,
            textAlign = TextAlign.Center,
            style = TextStyles.Caption1
        )
    }

    // With the defaults, this gap is at least Spacing.XS and at most Spacing.S wide.
    HorizontalSpacer(horizontalSpacingMin, horizontalSpacingMax)
}

@Composable
private fun HorizontalSpacer(
    horizontalSpacingMin: Dp = Spacing.XS,
    horizontalSpacingMax: Dp = Spacing.S
) {
    // widthIn sets the lower bound; requiredWidthIn ignores the incoming constraints, so the width
    // never grows past the max even when the parent allows more.
    Spacer(
        Modifier
            .widthIn(min = horizontalSpacingMin)
            .requiredWidthIn(max = horizontalSpacingMax)
    )
}
