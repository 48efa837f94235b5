/*
 * Supplies an AnimatedVisibilityScope content lambda that passes its receiver on to renderContent,
 * which draws one hatch device.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import app.ui5.ImageSource2
import com.lornerel.rest.R

internal object AdultFindYourRoutineLambda1
{
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        renderContent(this)
    }

    @Composable
    private fun renderContent(
        scope: AnimatedVisibilityScope)
    {
        // Passes the clock_hour_10 and clock_min_30 hand images and the warm white glow; any other
        // device settings keep the composable's defaults.
        SlideShowHatchDevice(
            clockHour = ImageSource2.fromResource(R.drawable.clock_hour_10),
            clockMin = ImageSource2.fromResource(R.drawable.clock_min_30),
            glow = ImageSource2.fromResource(R.drawable.restore_glow_warm_white)
        )
    }
}
