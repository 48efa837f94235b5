/*
 * Shows tooltip content in a focusable popup, on a white surface shaped as a TooltipOutline with
 * an arrow on the chosen side. The same triangleSize feeds both the shape and arrowOffsetModifier,
 * so the content is inset by exactly the arrow's depth on that side. Because the popup is
 * focusable, outside taps and back presses raise onDismissRequest, which is forwarded to
 * onDismiss.
 */
package app.tooltip.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.bottomnav.Cloud9Surface
import app.theme.BrandPalette

/**
 * Used only for the shadow's ambient and spot colors; the surface itself takes BrandPalette.white.
 */
private val backgroundColor = Color.White
private val cornerRadius = 8.dp

@Composable
fun Cloud9Tooltip(
    modifier: Modifier = Modifier,
    offset: IntOffset = IntOffset.Zero,
    triangleSize: Dp = 10.dp,
    triangleOffset: Dp = 40.dp,
    arrowPosition: ArrowPosition = ArrowPosition.LEFT,
    content: @Composable () -> Unit,
    onDismiss: () -> Unit
) {
    Popup(
        offset = offset,
        onDismissRequest = { onDismiss() },
        properties = PopupProperties(
            focusable = true
        )
    ) {
        Cloud9Surface(
            modifier = modifier.shadow(
                elevation = cornerRadius,
                clip = false,
                ambientColor = backgroundColor,
                spotColor = backgroundColor
            ),
            shape = TooltipOutline(
                triangleSize = triangleSize,
                triangleOffset = triangleOffset,
                arrowPosition = arrowPosition
            ),
            color = BrandPalette.white,
            elevation = cornerRadius,

            ) {
            // The arrow-side inset comes first, then 14dp on top, start and bottom. The end gets
            // nothing beyond any arrow inset.
            Box(
                modifier = arrowOffsetModifier(arrowPosition, triangleSize).padding(
                    top = 14.dp,
                    start = 14.dp,
                    bottom = 14.dp,
                    end = 0.dp
                ),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    }
}

// Leaves room for the arrow on the side it points out of
@Composable
private fun arrowOffsetModifier(
    arrowPosition: ArrowPosition,
    triangleSize: Dp
): Modifier {
    // Padding comes before fillMaxWidth, so the content fills the width left over after the arrow
    // inset.
    return when (arrowPosition) {
        ArrowPosition.LEFT -> Modifier.padding(start = triangleSize).fillMaxWidth()
        ArrowPosition.TOP -> Modifier.padding(top = triangleSize).fillMaxWidth()
        ArrowPosition.RIGHT -> Modifier.padding(end = triangleSize).fillMaxWidth()
        ArrowPosition.BOTTOM -> Modifier.padding(bottom = triangleSize).fillMaxWidth()
    }
}
