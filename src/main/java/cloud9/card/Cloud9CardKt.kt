/*
 * Wraps Material's Surface in two card composables that take their shape and background from the
 * Cloud9 theme's card settings, with content color derived from whichever background is chosen.
 * The first card is static. The second adds click handling, an enabled flag and an interaction
 * source, which is remembered across recompositions when the caller passes none. Both forward
 * shadowElevation to Surface's elevation, with a default of 1 dp.
 */
package cloud9.card

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Cloud9Theme
import app.theme.cardShape
import app.theme.contentColorFor

/**
 * Card surface using the Cloud9 theme's card shape and colors by default.
 */
@Composable
fun Cloud9Card(
    modifier: Modifier = Modifier,
    shape: Shape = Cloud9Theme.shapes.cardShape(),
    color: Color = Cloud9Theme.colors.cardBackground,
    contentColor: Color = contentColorFor(backgroundColor = color),
    border: BorderStroke? = null,
    shadowElevation: Dp = 1.dp,
    content: @Composable () -> Unit
) {
    // Arguments are positional, so they must follow Surface's own parameter order; color and
    // contentColor share a type, so swapping them would still compile.
    Surface(modifier, shape, color, contentColor, border, shadowElevation, content)
}

/**
 * Clickable variant of the card surface.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Cloud9Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = Cloud9Theme.shapes.cardShape(),
    color: Color = Cloud9Theme.colors.cardBackground,
    contentColor: Color = contentColorFor(backgroundColor = color),
    border: BorderStroke? = null,
    shadowElevation: Dp = 1.dp,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    content: @Composable () -> Unit
) {
    // Calls the experimental clickable Surface overload, hence the opt-in; named arguments map
    // shadowElevation onto elevation, and a disabled card ignores clicks.
    Surface(
        modifier = modifier,
        shape = shape,
        color = color,
        contentColor = contentColor,
        border = border,
        elevation = shadowElevation,
        enabled = enabled,
        onClick = onClick,
        interactionSource = interactionSource,
        content = content
    )
}
