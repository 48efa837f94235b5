/*
 * Supplies an AnimatedVisibilityScope content lambda that passes its receiver on to renderContent,
 * which shows only the hand-light-on image through SlideshowSizedImage and draws no hatch device.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.ui5.ImageSource2
import com.lornerel.rest.R

internal object AdultFindYourRoutineLambda2
{
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        renderContent(this)
    }

    @Composable
    private fun renderContent(
        scope: AnimatedVisibilityScope)
    {
        SlideshowSizedImage(painterSource = ImageSource2.fromResource(R.drawable.slideshow_hand_light_on))
    }
}
