/*
 * Draws round 64dp tiles for a picker. One tile shows a given image. The other shows a colour
 * wheel, or a placeholder with a 48dp swatch of the chosen colour on top. Both tiles build their
 * modifier the same way: clip to a circle, add a 2dp white border when selected, then make the
 * tile clickable without a ripple. Each then centres a cropped LazyImage in a Box. The image is
 * requested at the pixel size of 64dp for the current screen density.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R
import app.ui5.ImageSource2
import com.lornerel.rest.composables.util.noRippleClickable
import app.image.ImageOptions
import app.image.ImageSize
import app.image.LazyImage
import app.theme.BrandPalette

@Composable
fun EditFormColorContentItem(
    modifier: Modifier = Modifier,
    image: ImageSource2,
    selected: Boolean,
    onClick: (() -> Unit)?,
    background: Color = BrandPalette.teal
) = with(receiver = modifier) {
    // Clipping comes first so the background and border follow the circle. Each `let` step returns
    // the modifier unchanged when its condition fails. A transparent background adds no fill, and
    // a null onClick leaves the tile not clickable.
    this.clip(CircleShape)
        .let { if (background != Color.Transparent) it.background(color = background) else it }
        .let { if (selected) it.border(width = 2.dp, color = Color.White, shape = CircleShape) else it }
        .let { if (onClick != null) it.noRippleClickable(enabled = true, onClick = onClick) else it }.run {
            Box(modifier = this, contentAlignment = Alignment.Center) {
                val size = 64.dp
                LazyImage(
                    modifier = Modifier.size(size),
                    contentDescription = stringResource(id = R.string.content_image),
                    source = image,
                    contentScale = ContentScale.Crop,
                    imageOptions = ImageOptions(
                        imageSize = with(receiver = LocalDensity.current) {
                                // Converts 64dp to whole pixels at the current density so the
                                // image loads at its shown size. For example, a density of 2.0
                                // gives a 128 by 128 pixel request.
                                val target = size.roundToPx()
                                ImageSize(width = target, height = target)
                            }
                    )
                )
            }
        }
}

@Composable
fun EditFormCustomColorContentItem(
    modifier: Modifier = Modifier,
    color: Color?,
    selected: Boolean,
    onClick: () -> Unit
) = with(receiver = modifier) {
    // Unlike the tile above, this one has no background fill and is always clickable.
    this.clip(CircleShape)
        .let { if (selected) it.border(width = 2.dp, color = Color.White, shape = CircleShape) else it }
        .noRippleClickable(enabled = true, onClick = onClick).run {
            Box(modifier = this, contentAlignment = Alignment.Center) {
                val size = 64.dp
                // With a null colour the tile shows the colour wheel. With a colour it shows the
                // placeholder, which the swatch below covers except at the edge.
                LazyImage(
                    modifier = Modifier.size(size),
                    contentDescription = stringResource(id = R.string.content_image),
                    source = ImageSource2.fromResource(
                        id = if (color == null) R.drawable.color_wheel_picker
                        else R.drawable.il_color_content_placeholder
                    ), contentScale = ContentScale.Crop,
                    imageOptions = ImageOptions(
                        imageSize = with(receiver = LocalDensity.current) {
                                val target = size.roundToPx()
                                ImageSize(width = target, height = target)
                            }
                    )
                )
                // The swatch is the Box's later child, so it draws over the image. At 48dp inside
                // 64dp, it leaves an 8dp ring of the image showing on each side.
                if (color != null) Box(
                    modifier = Modifier.size(48.dp).background(color = color, shape = CircleShape)
                )
            }
        }
}
