/*
 * Draws the find-your-routine slide: the same gradient-over-band background, a clock device with
 * its hands set by resource, and a hand image that moves and lights up. One state value from
 * launchDelayedCounts drives everything. State 1 lowers the hand by 24dp, and state 2 fades in the
 * device's glow and the lit hand together.
 */
package slideshow

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui5.ImageSource2
import com.lornerel.rest.R

@Composable
fun BoxScope.AdultFindYourRoutineBackground(enabled: Boolean) {
    // Both the device and the hand are padded up by 180 − 60 = 120dp before the hand gets its
    // extra offset.
    val heightOffsetBy = 60.dp
    val sectionHeight = 180.dp

    SectionalColorsBackground(
        modifier = Modifier.fillMaxSize(),
        Background.Gradient(weight = 1f),
        Background.SolidColor(height = sectionHeight)
    )

    // The device glow and the lit hand both appear only when this value is 2; state 1 changes only
    // the hand's height.
    val routineState = launchDelayedCounts(enabled, 1000, 1500)

    AnimatedFindYourRoutineDevice(
        modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .wrapContentSize()
            .padding(bottom = sectionHeight - heightOffsetBy),
        visible = routineState == 2
    )

    // The hand rests 24dp higher (144dp of padding) and drops to 120dp over 1000ms while the state
    // is 1, then rises again when the state moves on.
    val clockYOffset by animateDpAsState(
        targetValue = if (routineState == 1) 0.dp else 24.dp,
        animationSpec = tween(durationMillis = 1000, delayMillis = 0)
    )

    MovingHand(
        modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .wrapContentSize()
            .padding(bottom = sectionHeight - heightOffsetBy + clockYOffset),
        visible = routineState == 2,
    )
}

@Composable
private fun AnimatedFindYourRoutineDevice(
    modifier: Modifier,
    visible: Boolean
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The unlit device always stays drawn under the fading overlay, with its clock hands fixed
        // by these two drawables.
        SlideShowHatchDevice(
            clockHour = ImageSource2.fromResource(R.drawable.clock_hour_10),
            clockMin = ImageSource2.fromResource(R.drawable.clock_min_30)
        )

        // The overlay fades in over 1000ms but fades out with the default spec, so hiding it is
        // quicker than showing it.
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(durationMillis = 1000)),
            exit = fadeOut(),
            // The same clock, lit with the warm white glow
            content = AdultFindYourRoutineBackgroundSingletons.lambda1
        )
    }
}

@Composable
private fun FloatingHand(hand: Int) {
    // Takes a drawable resource id and wraps it as an ImageSource2.
    SlideshowSizedImage(painterSource = ImageSource2.fromResource(hand))
}

@Composable
private fun MovingHand(modifier: Modifier, visible: Boolean) {
    BoxWithConstraints(modifier = modifier) {
        // The unlit hand stays drawn beneath, and the lit version fades over it when visible is
        // true.
        FloatingHand(R.drawable.slideshow_hand_light_off)
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(tween(durationMillis = 1000)),
            exit = fadeOut(),
            content = AdultFindYourRoutineBackgroundSingletons.lambda2
        )
    }
}
