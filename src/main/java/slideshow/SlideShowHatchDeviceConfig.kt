/*
 * Holds the optional slideshow device images. The device and clockColon images default to drawable
 * resources, while the clock and glow images default to null.
 */
package slideshow

import app.ui5.ImageSource2
import com.lornerel.rest.R

data class SlideShowHatchDeviceConfig(
    val device: ImageSource2? = ImageSource2.fromResource(R.drawable.base_restore_slideshow),
    val clockHour: ImageSource2? = null,
    val clockMin: ImageSource2? = null,
    val glow: ImageSource2? = null,
    val clockColon: ImageSource2? = ImageSource2.fromResource(R.drawable.restore_slideshow_clock_colon),
)
