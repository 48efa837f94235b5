/*
 * Draws a vertical connector segment for the edit form: a 60dp-tall brand-blue line, optionally
 * overlaid by a round icon in its middle. The outer box spans the full width and paints the given
 * colour. The inner 36dp-wide box holds both the line and the icon, so taps on either reach
 * onClick, with no ripple.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import app.ui5.ImageSource
import app.ui5.buildString
import app.image.LazyImage
import app.theme.BrandPalette

@Composable
fun EditFormConnector(
    modifier: Modifier = Modifier,
    image: ImageSource? = null,
    onClick: (() -> Unit)? = null,
    color: Color = Color.Transparent,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color)
            .padding(start = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The width matches the 36dp icon, so the line and the icon share one centre. The whole
        // 60dp area stays tappable even without an image, and with a null onClick a tap does
        // nothing.
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(60.dp)
                .noRippleClickable { onClick?.invoke() },
            contentAlignment = Alignment.Center
        ) {
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(2.4.dp),
                color = BrandPalette.blueMid
            )

            // This is composed after the Divider, so in the Box the circle sits over the middle of
            // the line; without an image only the line shows.
            image?.let {
                // Falls back to the swap_steps string when the image has no description of its
                // own.
                LazyImage(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(BrandPalette.blueMid, CircleShape)
                        .padding(6.dp),
                    source = image,
                    contentDescription = image.description?.buildString() ?: stringResource(R.string.swap_steps)
                )

            }
        }
    }
}
