/*
 * Shows an image clipped to a circle of the given size, with a 2 dp ring in borderColor drawn
 * around it.
 */
package app.image

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.Dimensions
import app.ui5.ImageSource2

@Composable
fun BorderCircularImage(
    image: ImageSource2,
    modifier: Modifier = Modifier,
    size: Dp = Dimensions.dp48,
    borderColor: Color = Color.White
) {
    // The border comes before clip in the chain, so the clip applies to the image inside and not
    // to the ring itself.
    Box(
        modifier = modifier
            .size(size)
            .border(2.dp, borderColor, CircleShape)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Fit scales the whole image to fit within the circle, so an image that is not square can
        // leave empty space inside it.
        LazyImage(
            modifier = Modifier
                .fillMaxSize(),
            contentDescription = null,
            source = image,
            contentScale = ContentScale.Fit
        )
    }
}
