/*
 * Slides content that is wider than its slot back and forth so the hidden part comes into view.
 * slidingContent builds one SlidingContentModifier per set of parameters, density and layout
 * direction, and a LaunchedEffect keyed on that instance runs its endless animation loop. During
 * measurement the element lets the child take its full width, reports the constrained width, and
 * stores both in snapshot state. runAnimation watches the difference between them and animates a
 * progress value up to it and back. Placement shifts the child by that progress, and drawing clips
 * to a slot-wide window at the same offset.
 */
package com.lornerel.rest.composables.animation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.time.Duration.Companion.seconds

private val DefaultVelocity = 30.dp

fun Modifier.slidingContent(
    delayMillis: Int = 1200,
    initialDelayMillis: Int = 0,
    velocity: Dp = DefaultVelocity,
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "slideContent"
        properties["delayMillis"] = delayMillis
        properties["initialDelayMillis"] = initialDelayMillis
        properties["velocity"] = velocity
    },
) {
    val density = LocalDensity.current
    val layoutDirection = LocalLayoutDirection.current

    // Density and layout direction are part of the key because both are fixed into the element; a
    // change creates a new instance, which also restarts the LaunchedEffect below.
    val modifier = remember(delayMillis, initialDelayMillis, velocity, density, layoutDirection) {
        SlidingContentModifier(
            delayMillis = delayMillis,
            initialDelayMillis = initialDelayMillis,
            velocity = velocity * (if (layoutDirection == LayoutDirection.Ltr) 1f else -1f),
            density = density,
        )
    }

    // Keyed on the instance, so the previous loop is cancelled when the element is replaced.
    LaunchedEffect(modifier) {
        modifier.runAnimation()
    }

    modifier
}

private class SlidingContentModifier(
    private val delayMillis: Int,
    private val initialDelayMillis: Int,
    private val velocity: Dp,
    private val density: Density,
) : Modifier.Element, LayoutModifier, DrawModifier {

    // Full width of the content, measured without a width limit.
    private val contentWidthState = mutableStateOf(0)
    private var contentWidth: Int
        get() = contentWidthState.value
        set(value) {
            contentWidthState.value = value
        }

    /**
     * Width reported to the parent, that is, the content width clamped to the incoming
     * constraints.
     */
    private val measuredWidthState = mutableStateOf(0)
    private var measuredWidth: Int
        get() = measuredWidthState.value
        set(value) {
            measuredWidthState.value = value
        }

    private val _slidingProgressAnimatable = Animatable(0f)
    /**
     * Gives 1 or -1 from the sign of velocity; a zero velocity gives 0, which keeps both offsets
     * at zero.
     */
    private val direction = sign(velocity.value)

    override fun ContentDrawScope.draw() {
        // The clip window starts at the same progress offset used in placement and spans the slot
        // width, so only the part of the content scrolled into view is drawn.
        val x = _slidingProgressAnimatable.value * direction
        val left = x
        val top = 0f
        val right = x + measuredWidth
        val bottom = size.height

        clipRect(left, top, right, bottom, ClipOp.Intersect) {
            this@draw.drawContent()
        }
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // Only the max width is lifted, so the child can report its natural width while the height
        // constraints pass through unchanged.
        val childConstraints = constraints.copy(
            maxWidth = Int.MAX_VALUE,
        )

        val placeable = measurable.measure(childConstraints)
        measuredWidth = constraints.constrainWidth(placeable.width)
        contentWidth = placeable.width

        return layout(measuredWidth, placeable.height) {
            // The Animatable value is read inside the placement block, so progress changes re-run
            // placement rather than a full measurement.
            val x = -_slidingProgressAnimatable.value * direction
            placeable.place(x.roundToInt(), 0)
        }
    }

    // Slides the overflowing content back and forth; restarts whenever the overflow changes.
    suspend fun runAnimation() {
        // The overflow comes from snapshot state, so this flow emits whenever a new measurement
        // changes it. Values of zero or less are dropped, so content that fits is never animated.
        // collectLatest cancels the running loop when a new overflow arrives. For example, content
        // 300 px wide in a 200 px slot emits 100.
        snapshotFlow {
            (contentWidth - measuredWidth).toFloat()
        }.filter {
            it > 0
        }.collectLatest {
            // The spec gets zero delay because the pauses come from the delay calls in the loop
            // instead.
            val spec = buildSlideSpec(it, 0, velocity, density)
            _slidingProgressAnimatable.snapTo(0f)
            // The first slide waits initialDelayMillis plus delayMillis; later pauses wait
            // delayMillis alone.
            if (initialDelayMillis > 0) {
                delay(initialDelayMillis.toLong())
            }
            try {
                delay(delayMillis.toLong())
                while (true) {
                    _slidingProgressAnimatable.animateTo(
                        targetValue = it,
                        animationSpec = spec,
                    )
                    delay(delayMillis.toLong())
                    _slidingProgressAnimatable.animateTo(
                        targetValue = 0f,
                        animationSpec = spec,
                    )
                    delay(delayMillis.toLong())
                }
            } catch (e: Throwable) {
                // On cancellation or any other failure, the progress is reset to the start before
                // the exception is rethrown.
                _slidingProgressAnimatable.snapTo(0f)
                throw e
            }
        }
    }
}

private fun buildSlideSpec(
    targetValue: Float,
    delayMillis: Int,
    velocity: Dp,
    density: Density,
): FiniteAnimationSpec<Float> {
    // abs undoes the right-to-left negation, because the duration calculation needs a positive
    // speed in pixels.
    return linearSlideSpec(
        velocity = abs(with(density) { velocity.toPx() }),
        targetValue = targetValue,
        delayMillis = delayMillis,
    )
}

// Linear tween whose duration covers targetValue pixels at velocity pixels per second.
private fun linearSlideSpec(
    velocity: Float,
    targetValue: Float,
    delayMillis: Int,
): TweenSpec<Float> {
    // For example, 30 dp at density 2 is 60 px/s, or 0.06 px/ms; a 90 px overflow then takes 1500
    // ms, rounded up by ceil.
    val pixelPerMillis = velocity / 1.seconds.inWholeMilliseconds
    val wholeDuration = targetValue / pixelPerMillis
    return tween(
        durationMillis = ceil(wholeDuration).toInt(),
        delayMillis = delayMillis,
        easing = LinearEasing,
    )
}
