/*
 * Draws a list of image sources stacked inside one circle of a fixed size. It clips a centered Box
 * to a circle and fills it with each image in turn.
 */
package app.cloud9

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.image.LazyImage
import app.ui5.ImageSource2
import app.theme.Dimensions

/**
 * A circular container for drawing multiple layers of images.
 */
@Composable
fun Cloud9LayeredCircle(
    images: List<ImageSource2>,
    modifier: Modifier = Modifier,
    size: Dp = Dimensions.dp48,
) {
    // The circle clip on the Box applies to every child, so each cropped image is cut to the same
    // circle. An empty list leaves only an empty box of the given size.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Images are drawn in list order, so later entries cover earlier ones.
        images.forEach { image ->
            LazyImage(
                source = image,
                modifier = Modifier
                    .fillMaxSize(),
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
        }
    }
}
