package com.lornerel.rest.composables.swipe

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.IntOffset
import androidx.compose.foundation.gestures.horizontalDrag
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Drag horizontally; on release the element springs back, or, when the fling would carry it beyond
 * its own width, slides out and calls onDismissed.
 */
fun Modifier.swipeToDelete(
    reset: Boolean = false,
    onDismissed: () -> Unit,
) = composed {
    val offsetX = remember { Animatable(0f) }
    // Keyed on reset, so only a change of the flag reruns this; passing true twice in a row does
    // not animate again.
    LaunchedEffect(reset) {
        if (reset) {
            offsetX.animateTo(0f)
        }
    }
    pointerInput(Unit) {
        val decay = splineBasedDecay<Float>(this)
        coroutineScope {
            while (true) {
                // Wait for a touch down, get the pointer ID
                val pointerId = awaitPointerEventScope {
                    awaitFirstDown().id
                }

                // A fresh tracker per gesture, so an earlier drag's samples never skew this
                // velocity.
                val velocityTracker = VelocityTracker()

                // Cancel animation
                offsetX.stop()

                awaitPointerEventScope {
                    horizontalDrag(pointerId) { change ->
                        // Capture drag events and notify the tracker
                        launch {
                            // snapTo suspends but this callback does not, hence the launch.
                            offsetX.snapTo(offsetX.value + change.positionChange().x)
                        }
                        velocityTracker.addPosition(
                            change.uptimeMillis,
                            change.position
                        )
                    }
                }

                // Dragging finished. Calculate the velocity of the gesture
                val velocity = velocityTracker.calculateVelocity().x

                // Calculate where the animation would naturally end with decay
                val targetOffsetX = decay.calculateTargetValue(offsetX.value, velocity)

                // Limit the animation to the width of the element in both directions
                offsetX.updateBounds(-size.width.toFloat(), size.width.toFloat())

                launch {
                    // With a width of 300, a target of 250 springs back; a target of -400 decays
                    // until the -300 bound stops it, then dismisses.
                    if (abs(targetOffsetX) <= size.width.toFloat()) {
                        // The decay offset is in range - animate back to the start,
                        // keeping the velocity of the gesture
                        offsetX.animateTo(0f, initialVelocity = velocity)
                    } else {
                        // The decay offset passes the bounds width (either left or right).
                        // Continue to decay, then dismiss the element
                        offsetX.animateDecay(velocity, decay)
                        onDismissed()
                    }
                }
            }
        }
    }
        .offset { IntOffset(offsetX.value.roundToInt(), 0) }
}
