package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * Displays an image with a starry background and wavy clouds decor
 * @param modifier Modifier to be applied to the image
 */
@Composable
fun StarryBackgroundWithStars(modifier: Modifier) {
    // Crop fills the given bounds and trims the edges instead of leaving empty bars.
    Image(
        painter = painterResource(R.drawable.ic_starry_wavy_bg),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}

/**
 * The other overload has no default modifier; this one fills all available space.
 */
@Composable
fun StarryBackgroundWithStars() {
    StarryBackgroundWithStars(modifier = Modifier.fillMaxSize())
}
