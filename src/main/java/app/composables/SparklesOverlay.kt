/*
 * Draws a burst of sparkle bitmaps that grow and fade in and then back out, and calls a callback
 * after a fixed delay. generateSparkles builds the sparkle list once per box size. A
 * LaunchedEffect keyed on that list starts one scale and one alpha coroutine per sparkle, plus a
 * separate timer for onDelayed. The Canvas reads each sparkle's current Animatable values whenever
 * it draws, so what it shows follows the running animations.
 */
package app.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random
import kotlin.random.nextInt
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.randomFloat

@Composable
fun BoxWithConstraintsScope.SparklesOverlay(
        modifier: Modifier = Modifier,
        delaySeconds: Int = 3,
        onDelayed: () -> Unit = {}
) {
    val sparkleBitmap: ImageBitmap = ImageBitmap.imageResource(id = 2131231726)
    val maxWidth = maxWidth.value
    val maxHeight = maxHeight.value
    // The effect below is keyed on this list; it is remembered per size, so a recomposition keeps
    // the same Animatables and does not restart the animations.
    val sparkles = generateSparkles(maxWidth, maxHeight)
    // A new box size gives a new list, which cancels these coroutines and relaunches them,
    // including the onDelayed timer.
    LaunchedEffect(sparkles) {
        sparkles.forEach { sparkle ->
            launch { sparkle.animateScale(1f) }
            launch { sparkle.animateAlpha(1f) }
        }

        // The timer does not wait for the sparkles, so onDelayed fires after delaySeconds (3 by
        // default) whether or not they are still animating.
        launch {
            delay(delaySeconds.seconds)
            onDelayed()
        }
    }

    Canvas(modifier = modifier) {
        // Only sparkles whose alpha is still animating and not exactly at its target are drawn, so
        // sparkles whose alpha animation has finished are skipped.
        sparkles
            .filter { it.alpha.isRunning && it.alpha.value != it.alpha.targetValue }
            .forEach { sparkle ->
                val sparkleSize = sparkle.getSparkleSize(sparkleBitmap)
                val scaleFactor: Float = sparkle.scale.value

                // Scale each sparkle around its own center
                val pivotX: Float = sparkle.offset.x + sparkleSize.width / 2
                val pivotY: Float = sparkle.offset.y + sparkleSize.height / 2

                withTransform({ scale(scaleFactor, pivot = Offset(pivotX, pivotY)) }) {
                    // drawImage's destination overload takes integer sizes and offsets, so the
                    // float values are rounded.
                    val dstSize =
                            IntSize(sparkleSize.width.roundToInt(), sparkleSize.height.roundToInt())
                    val dstOffset =
                            IntOffset(sparkle.offset.x.roundToInt(), sparkle.offset.y.roundToInt())

                    drawImage(
                            image = sparkleBitmap,
                            dstOffset = dstOffset,
                            dstSize = dstSize,
                            alpha = sparkle.alpha.value
                    )
                }
            }
    }
}

/**
 * Animates from the current value toward the target and then, because of Reverse, back again,
 * using this sparkle's own delay and duration.
 */
private suspend fun SparkleState.animateScale(targetValue: Float) {
    scale.animateTo(
            targetValue = targetValue,
            animationSpec =
                    repeatable(
                            iterations = 2,
                            animation =
                                    tween(
                                            durationMillis = animationDuration.inWholeMilliseconds.toInt(),
                                            easing = FastOutSlowInEasing,
                                            delayMillis = animationDelay.inWholeMilliseconds.toInt()
                                    ),
                            repeatMode = RepeatMode.Reverse
                    )
    )
}

/**
 * Uses the same spec as animateScale, so a sparkle's size and opacity change in step.
 */
private suspend fun SparkleState.animateAlpha(targetValue: Float) {
    alpha.animateTo(
            targetValue,
            animationSpec =
                    repeatable(
                            iterations = 2,
                            animation =
                                    tween(
                                            durationMillis = animationDuration.inWholeMilliseconds.toInt(),
                                            easing = FastOutSlowInEasing,
                                            delayMillis = animationDelay.inWholeMilliseconds.toInt()
                                    ),
                            repeatMode = RepeatMode.Reverse
                    )
    )
}

/**
 * Scales the bitmap's pixel size by sizePercent; for example, a 64×64 bitmap at 0.5 gives 32×32.
 */
private fun SparkleState.getSparkleSize(bitmap: ImageBitmap): Size {
    return Size(
            bitmap.width * sizePercent,
            bitmap.height * sizePercent
    )
}

/**
 * Produces 4 waves of 101 sparkles (404 in all); the waves differ only in their start delay.
 */
@Composable
private fun generateSparkles(maxWidth: Float, maxHeight: Float): List<SparkleState> {
    return remember(maxWidth, maxHeight) { buildList {
        repeat(4) { j ->
            repeat(101) {
                val size: Float = Random.randomFloat(minimumValue = 0.1f, maximumValue = 1.0f)
                val opacity: Float = Random.randomFloat(minimumValue = 0.0f, maximumValue = 1.0f)
                val random: Float = Random.randomFloat(minimumValue = 0.0f, maximumValue = 1.0f)
                // Sparkles lie on a disc centred at (maxDimension, maxDimension + maxHeight) with
                // radius up to circularArea − 5 scaled by opacity. For example, with 400×800,
                // center (800, 1600), opacity 0.5 and random 0.25 give an angle of π/2 and a
                // radius of 797.5, so the point is (800, 2397.5).
                val maxDimension = max(maxWidth, maxHeight)
                val circularArea = maxDimension * 2
                val angle = 2 * PI * random
                val radius = (circularArea - 5) * opacity
                val offset =
                        Offset(
                                x = ((circularArea / 2) + cos(angle) * radius).toFloat(),
                                y = ((circularArea / 2) + maxHeight + radius * sin(angle)).toFloat()
                        )

                // Wave j starts at j×400 ms plus 0–600 ms of jitter; for example, wave 2 starts
                // between 800 and 1400 ms. Each pass of the tween lasts 600 ms.
                val sparkle =
                        SparkleState(
                                sizePercent = size,
                                offset = offset,
                                scale = Animatable(0f),
                                alpha = Animatable(0f),
                                animationDelay = (j * 400 + Random.nextInt(0..600)).milliseconds,
                                animationDuration = 600.milliseconds,
                        )
                add(sparkle)
            }
        }
    }
    }
}
