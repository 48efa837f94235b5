/*
 * Draws a two-part image background that fills the parent Box, then overlays the caller's device
 * image centered at the bottom. The top section gets weight 1f and the bottom section a fixed
 * height of DEVICE_WIDTH. As a BoxScope extension, it must be called inside a Box so that align is
 * available.
 */
package slideshow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource2

@Composable
fun BoxScope.DeviceAlignedBackground(
    topBackground: ImageSource2,
    bottomBackground: ImageSource2,
    deviceImage: @Composable () -> Unit
) {
    val DEVICE_WIDTH = 180.dp
    // 180 dp minus 60 dp gives 120 dp of bottom padding, which puts the device's bottom edge 60 dp
    // below the top of the 180 dp bottom section.
    val DEVICE_LEFT_OFFSET = DEVICE_WIDTH - 60.dp

    SectionalImageBackground(
        modifier = Modifier
            .fillMaxSize(),
        topBackground = SectionalBackgroundConfig(
            image = topBackground,
            weight = 1f
        ),
        bottomBackground = SectionalBackgroundConfig(
            image = bottomBackground,
            height = DEVICE_WIDTH
        )
    )

    // Device positioned at bottom center
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .wrapContentHeight()
            .padding(bottom = DEVICE_LEFT_OFFSET)
    ) {
        deviceImage()
    }
}
