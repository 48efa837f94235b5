/*
 * Draws the star drawable tinted with a given color. The color defaults to the ambient
 * LocalContentColor, so a parent such as StarRow can color every star by providing that local
 * instead of passing a color to each icon.
 */
package composables.badge

import androidx.compose.foundation.Image
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun StarIcon(
    modifier: Modifier = Modifier,
    flipped: Boolean = false,
    color: Color = LocalContentColor.current,
) {
    Image(
        painter = painterResource(id = R.drawable.ic_star),
        contentDescription = null,
        // A flipped star is mirrored around its vertical axis
        modifier = when {
            // The layer is chained after the caller's modifier, so any size or padding from the
            // caller still applies.
            flipped -> modifier.graphicsLayer(rotationY = 180f)
            else -> modifier
        },
        colorFilter = ColorFilter.tint(color = color),
    )
}
