/*
 * Renders a 3:4 rounded tile for a sound content item, with a cropped image across its width, an
 * optional 16dp icon at the top and a title of at most two lines at the bottom. The modifier chain
 * is built in three steps: shape and background first, then a white outline when highlighted, then
 * a click handler only when one is given. The outer box's measured constraints set the pixel size
 * requested for the image.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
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
import app.image.ImageOptions
import app.image.ImageSize
import app.image.LazyImage
import app.theme.BrandPalette
import app.theme.typography
import app.theme.label
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.composables.util.noRippleClickable

@Composable
fun EditFormSoundContentPortraitItem(
    modifier: Modifier = Modifier,
    title: StringSource,
    image: ImageSource2,
    highlighted: Boolean,
    onClick: (() -> Unit)?,
    placeholder: ImageSource? = null,
    backgroundColor: Color = BrandPalette.blueMid
) {
    // Height follows from width at 0.75, so a 120dp-wide tile is 160dp tall; clipping before the
    // background makes the fill take the rounded corners.
    val baseModifier = modifier
        .aspectRatio(0.75f)
        .clip(RoundedCornerShape(8.dp))
        .background(backgroundColor)
    val outlinedModifier = if (highlighted) {
        // The outline uses the same 8dp corner shape as the clip, so it follows the rounded edge.
        baseModifier.then(
            Modifier.border(width = 2.dp, color = Color.White, shape = RoundedCornerShape(8.dp))
        )
    } else {
        baseModifier
    }
    // With a null onClick no click modifier is attached at all.
    val clickableModifier = if (onClick != null) {
        outlinedModifier.then(Modifier.noRippleClickable(enabled = true, onClick = onClick))
    } else {
        outlinedModifier
    }
    BoxWithConstraints(modifier = clickableModifier) {
        val density = LocalDensity.current
        // The image is requested at the pixel size of the available space
        val imageSize = with(density) {
            // Converts the constraint size to pixels, so at density 2.0 a 120×160dp box requests a
            // 240×320px image.
            ImageSize(maxWidth.roundToPx(), maxHeight.roundToPx())
        }
        LazyImage(
            modifier = Modifier.fillMaxWidth(),
            contentDescription = stringResource(R.string.content_image),
            contentScale = ContentScale.Crop,
            source = image,
            imageOptions = ImageOptions(imageSize = imageSize)
        )
        // Declared after the image, so this column is drawn over it.
        Column(
            modifier = Modifier.fillMaxSize().padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (placeholder != null) {
                LazyImage(
                    source = placeholder,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp)
                )
            }
            // The weighted spacer takes all leftover height, pushing the title to the bottom
            // whether or not the icon is shown.
            Spacer(modifier = Modifier.weight(1.0f))
            Text(
                text = title.buildString(),
                maxLines = 2,
                style = typography.label
            )
        }
    }
}
