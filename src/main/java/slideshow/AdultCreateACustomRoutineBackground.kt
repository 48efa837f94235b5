/*
 * Draws the custom-routine slide: a gradient over a solid band of fixed height, with a device
 * anchored at the bottom start whose glowing overlays fade in and out as the state from
 * launchDelayedCounts changes. The public BoxScope function computes that state and passes it to
 * the private device composable.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lornerel.rest.R

@Composable
fun BoxScope.AdultCreateACustomRoutine(
    enabled: Boolean,
    animationDuration: Long = 2000L
) {
    // These two values place the device: its bottom padding is 180 − 60 = 120dp, so it rises 60dp
    // less than the band's height.
    val heightOffsetBy = 60.dp
    val sectionHeight = 180.dp

    SectionalColorsBackground(
        modifier = Modifier.fillMaxSize(),
        Background.Gradient(weight = 1f),
        Background.SolidColor(height = sectionHeight)
    )

    // Both overlays read this value: 0 shows the start overlay, 2 shows the edit overlay, and any
    // other value hides both, leaving only the plain device.
    val routineState = launchDelayedCounts(enabled, 2000, 2500)

    Box(
        modifier = Modifier
            .align(alignment = Alignment.BottomStart)
            .wrapContentSize()
            .padding(bottom = sectionHeight - heightOffsetBy)
    ) {
        // tween takes an Int, so the Long duration is narrowed here; the default 2000L becomes
        // 2000ms.
        AnimatedCreateYourRoutineDevice(routineState, animationDuration.toInt())
    }
}

@Composable
private fun AnimatedCreateYourRoutineDevice(
    routineState: Int,
    animationDuration: Int
) {
    // The glow overlays are declared after the plain device, so they draw on top of it inside this
    // Box.
    Box {
        // Half of the device is pushed past the start edge
        SlideShowHatchDevice(
            modifier = Modifier.offset(x = -(width / 2))
        )

        // Enter and exit use the same duration, so one glow fades out over the same span that the
        // other fades in.
        AnimatedVisibility(
            visible = routineState == 0,
            enter = fadeIn(tween(durationMillis = animationDuration)),
            exit = fadeOut(tween(durationMillis = animationDuration)),
            // start routine: the device with the orange glow
            content = AdultCreateACustomRoutineBackgroundSingletons.lambda1
        )

        AnimatedVisibility(
            visible = routineState == 2,
            enter = fadeIn(tween(durationMillis = animationDuration)),
            exit = fadeOut(tween(durationMillis = animationDuration)),
            // edit routine: the device with the sunrise glow
            content = AdultCreateACustomRoutineBackgroundSingletons.lambda2
        )
    }
}
