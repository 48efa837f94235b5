/*
 * Draws a stack of optional slideshow images inside one Box, each sized by SlideshowSizedImage.
 * The config overload only unpacks its fields into the layered overload. A null layer is skipped,
 * and by default only the colon and device images are shown.
 */
package slideshow

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui5.ImageSource2
import com.lornerel.rest.R

@Composable
fun SlideShowHatchDevice(modifier: Modifier = Modifier, config: SlideShowHatchDeviceConfig) {
    SlideShowHatchDevice(
        modifier,
        config.glow,
        config.clockHour,
        config.clockMin,
        config.clockColon,
        config.device
    )
}

@Composable
fun SlideShowHatchDevice(
    modifier: Modifier = Modifier,
    glow: ImageSource2? = null,
    clockHour: ImageSource2? = null,
    clockMin: ImageSource2? = null,
    clockColon: ImageSource2? = ImageSource2.fromResource(R.drawable.restore_slideshow_clock_colon),
    device: ImageSource2? = ImageSource2.fromResource(R.drawable.base_restore_slideshow)
) {
    // Box paints later children on top, so glow sits lowest and device highest.
    Box(modifier = modifier) {
        glow?.apply {
            SlideshowSizedImage(this)
        }
        clockHour?.apply { SlideshowSizedImage(this) }
        clockMin?.apply { SlideshowSizedImage(this) }
        clockColon?.apply { SlideshowSizedImage(this) }
        device?.apply { SlideshowSizedImage(this) }
    }
}
