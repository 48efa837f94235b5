/*
 * Loops through four sparkling-background frames so the stars appear to twinkle. An infinite
 * transition moves a progress value linearly from 0 to 1 and restarts every durationMillis. Each
 * quarter of that range picks one drawable, and the single Image redraws with it.
 */
package quiz.composable

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun AnimatingStars(
    modifier: Modifier = Modifier,
    durationMillis: Int = 800, // Duration of the animation in milliseconds
) {
    val infiniteTransition = rememberInfiniteTransition()
    // The default repeat mode restarts at 0 after reaching 1. With the default 800 ms, each frame
    // shows for about 200 ms.
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = durationMillis,
                easing = LinearEasing
            )
        )
    )

    // Select the current image based on progress
    val currentImage = when {
        // The bounds are inclusive, so exactly 0.25 still shows frame 0, and frame 3 covers only
        // values above 0.75.
        progress <= 0.25f -> painterResource(id = R.drawable.ic_sparkling_background_0)
        progress <= 0.5f -> painterResource(id = R.drawable.ic_sparkling_background_1)
        progress <= 0.75f -> painterResource(id = R.drawable.ic_sparkling_background_2)
        else -> painterResource(id = R.drawable.ic_sparkling_background_3)
    }

    // Draw the image
    Image(
        painter = currentImage,
        contentDescription = "Animating Stars",
        modifier = modifier
    )
}
