/*
 * Wraps caller content in a filled circle inside an icon button. IconButton supplies the click
 * handling and enabled state, while the inner box draws the visible disc.
 */
package app.composables.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import app.ui5.Dimens

@Composable
fun CircleButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    size: Dp = Dimens.smallSpacing,
    color: Color = Color.White,
    content: @Composable () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled
    ) {
        // The size and color parameters set the disc's diameter and fill, defaulting to
        // Dimens.smallSpacing and white, and the content is centered on it.
        Box(
            modifier = Modifier
                .size(size)
                .background(color = color, shape = CircleShape),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}
