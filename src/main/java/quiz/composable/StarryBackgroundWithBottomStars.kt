/*
 * Draws one full-screen backdrop image. Crop scaling lets it cover the whole area at its own
 * aspect ratio and trims any overflow.
 */
package quiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

/**
 * Displays a fullscreen starry background image with stars at the bottom
 */
@Composable
fun StarryBackgroundWithBottomStars() {
    // A null content description leaves this out of accessibility announcements.
    Image(
        painter = painterResource(R.drawable.ic_starry_bg_with_bottom_stars),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop
    )
}
