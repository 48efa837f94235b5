/*
 * Draws a sunset backdrop with a stack of hatch devices that cross-fade as a step counter
 * advances. AnimatedSunsetBackground gets the step from launchDelayedCounts, uses it to dim a
 * device-colored gradient, and hands the step to AnimatedDevices, which picks the opaque overlay.
 * Every fade uses one duration taken from animationDurationMs.
 */
package slideshow

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import app.theme.colorOutline
import app.ui5.ImageSource2
import com.lornerel.rest.R

val PurpleSunsetColor = Color(0xFFDD7EFF)
val PinkSunsetColor = Color(0xFFFF857E)

@Composable
fun BoxScope.AnimatedSunsetBackground(
    deviceBackgrounds: List<Color>,
    animate: Boolean,
    animationDurationMs: Long = 2000L
)
{
    // The same value is passed for both timing arguments; the code below treats steps 0 and 1
    // specially and any other step as the final state.
    val step = launchDelayedCounts(animate, animationDurationMs, animationDurationMs)
    val bottomHeight = 180.dp
    // The band is 180dp and the devices are padded 120dp up from the bottom, so their bottom edge
    // sits 60dp below the band's top.
    val devicesBottomPadding = bottomHeight - 60.dp
    // The device backgrounds fade out further with each step
    val backgroundAlphaTarget = when (step) {
        0 -> 1.0f
        1 -> 0.5f
        else -> 0.25f
    }
    // The value is converted once because tween takes an Int; the default 2000L gives 2000 ms for
    // every fade.
    val durationMs = animationDurationMs.toInt()
    // For example, when the step becomes 1, the alpha eases from 1.0 to 0.5 over durationMs
    // instead of jumping.
    val backgroundAlpha by animateFloatAsState(backgroundAlphaTarget, tween(durationMs))
    Column(Modifier.fillMaxSize())
    {
        // Weight 1 gives this area all the height left above the fixed bottom band.
        Box(Modifier.fillMaxWidth().weight(1.0f))
        {
            Box(
                Modifier.graphicsLayer(alpha = backgroundAlpha)
                    .background(Brush.verticalGradient(deviceBackgrounds))
                    .fillMaxSize()
            )
            // This is drawn after the device gradient, so its top blends into
            // colorOutline whatever backgroundAlpha is.
            Box(
                Modifier.background(Brush.verticalGradient(listOf(colorOutline, Color.Transparent)))
                    .fillMaxSize()
            )
        }
        Box(
            Modifier.fillMaxWidth()
                .height(bottomHeight)
                .background(colorOutline)
        )
    }
    Box(
        Modifier.align(Alignment.BottomCenter)
            .fillMaxWidth()
            .wrapContentSize()
            .padding(bottom = devicesBottomPadding),
        contentAlignment = Alignment.Center
    )
    {
        AnimatedDevices(step, durationMs)
    }
}

@Composable
private fun AnimatedDevices(
    index: Int,
    durationMs: Int)
{
    Box {
        // This base device has no glow and is never faded, so it stays visible beneath the
        // cross-fading overlays.
        SlideShowHatchDevice(
            config = SlideShowHatchDeviceConfig(glow = null))
        // At step 0 a zero-length tween makes this overlay snap to full opacity; once the step
        // moves on, it fades out over durationMs.
        val firstAlpha by animateFloatAsState(
            if (index == 0) 1.0f else 0.0f,
            tween(if (index == 0) 0 else durationMs))
        SlideShowHatchDevice(
            Modifier.alpha(firstAlpha),
            SlideShowHatchDeviceConfig(
                clockHour = ImageSource2.fromResource(R.drawable.clock_hour_10),
                clockMin = ImageSource2.fromResource(R.drawable.clock_min_30),
                glow = ImageSource2.fromResource(R.drawable.restore_glow_pink_sunset)))
        // This overlay fades in while step is 1 and fades out when the step leaves 1, overlapping
        // the first overlay's fade-out.
        val secondAlpha by animateFloatAsState(
            if (index == 1) 1.0f else 0.0f,
            tween(durationMs))
        SlideShowHatchDevice(
            Modifier.alpha(secondAlpha),
            SlideShowHatchDeviceConfig(
                clockHour = ImageSource2.fromResource(R.drawable.clock_hour_10),
                clockMin = ImageSource2.fromResource(R.drawable.clock_min_45),
                glow = ImageSource2.fromResource(R.drawable.restore_glow_purple_sunset)))
        val thirdAlpha by animateFloatAsState(
            if (index == 2) 1.0f else 0.0f,
            tween(durationMs))
        // No glow argument is passed here, so the config default applies; this overlay is opaque
        // at step 2 only, and any later step leaves just the base device showing.
        SlideShowHatchDevice(
            Modifier.alpha(thirdAlpha),
            SlideShowHatchDeviceConfig(
                clockHour = ImageSource2.fromResource(R.drawable.clock_hour_11),
                clockMin = ImageSource2.fromResource(R.drawable.clock_min_00)))
    }
}
