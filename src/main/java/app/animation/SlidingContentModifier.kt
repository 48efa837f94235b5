/*
 * Builds a composed modifier that creates a SlidingContentAnimation from the timing, the distance,
 * the density and the layout direction, starts its animate() in a LaunchedEffect, and returns that
 * animation as the modifier. The private helpers turn a speed in dp per second into a tween whose
 * duration covers a target distance at that speed.
 */
package app.animation

import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.time.Duration.Companion.seconds
import t.d0_2
import t.i_2

private val DefaultSlideDistance = 30.dp

private fun immediateSlideSpec(
    targetValue: Float,
    delayMillis: Int,
    velocity: Dp,
    density: Density,
): i_2<Float> {

    // abs keeps the speed positive even when the velocity is negative, as the mirrored
    // right-to-left distance is.
    val slidePixelsPerSecond =
        abs(with(density) { velocity.toPx() })

    return repeatableSlideSpec(
        velocity = slidePixelsPerSecond,
        targetValue = targetValue,
        delayMillis = delayMillis
    )
}

fun Modifier.slidingContent(
    delayMillis: Int = 1_200,
    initialDelayMillis: Int = 0, //Additional pause before starting
    distance: Dp = DefaultSlideDistance
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "slideContent"

        //Expose the timing and velocity configuration
        properties["delayMillis"] = delayMillis
        properties["initialDelayMillis"] = initialDelayMillis
        properties["velocity"] = distance
    }
) {
    val density = LocalDensity.current

    val direction = LocalLayoutDirection.current

    // remember the animation state.
    val animation = remember(
        delayMillis,
        initialDelayMillis,
        distance,
        density,
        direction
    ) {
        SlidingContentAnimation(
            delayMillis = delayMillis,
            initialDelayMillis = initialDelayMillis,
            slideDistance = distance.times(
                if (direction == LayoutDirection.Ltr) 1f else -1f
            ),
            density = density
        )
    }

    // Keyed on the animation instance, so a rebuilt animation cancels the running coroutine and
    // starts a fresh one; leaving composition also cancels it.
    LaunchedEffect(animation) {
        animation.animate()
    }

    animation
}

private fun repeatableSlideSpec(
    velocity: Float,
    targetValue: Float,
    delayMillis: Int
): TweenSpec<Float> {
    // Converts pixels per second to pixels per millisecond, e.g. 600 px/s becomes 0.6 px/ms.
    val velocityPixelsPerMillisecond = velocity /
            1.seconds.inWholeMilliseconds

    // Time to cover the target at that speed, rounded up to a whole millisecond: 90 px at 0.6
    // px/ms gives 150 ms.
    val cycleDurationMillis = ceil(targetValue / velocityPixelsPerMillisecond)
        .toFloat()
        .toInt()

    return tween(
        durationMillis = cycleDurationMillis,
        delayMillis = delayMillis,
        easing = d0_2.e()
    )
}
