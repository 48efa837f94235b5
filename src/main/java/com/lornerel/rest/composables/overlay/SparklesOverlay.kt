/*
 * Draws a burst of sparkle images over a box. The box size seeds a remembered list of randomly
 * placed sparkles, and each sparkle owns two Animatables that a launched effect drives up to 1 and
 * back with staggered delays. The Canvas reads those Animatables on every frame, so the drawing
 * follows the animations without extra state. A separate timer calls the end callback after a
 * fixed number of seconds, whether or not every sparkle has finished.
 */
package com.lornerel.rest.composables.overlay

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.j0_2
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
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import util.nextFloat
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random
import kotlin.random.nextInt
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@Composable
fun BoxWithConstraintsScope.SparklesOverlay(
    modifier: Modifier = Modifier,
    durationSecs: Int = 3,
    onAnimationEnd: () -> Unit = { },
    @DrawableRes imageResId: Int = R.drawable.sparkle
) {
    val startImage = ImageBitmap.imageResource(imageResId)

    // Remembered per box size, so a resize yields a new list. Through the LaunchedEffect key, that
    // restarts every animation and the end timer.
    val sparkles = createSparkles(
        boxWidth = maxWidth.value,
        boxHeight = maxHeight.value
    )

    LaunchedEffect(sparkles) {
        sparkles.forEach { sparkle ->
            launch {
                runOpacityAnimation(sparkle = sparkle, targetValue = 1.0f)
            }
            launch {
                runScaleAnimation(sparkle = sparkle, targetValue = 1.0f)
            }
        }

        // Fires on a wall-clock timer, not when the last sparkle finishes. With the default 3
        // seconds it can fire before late sparkles, whose delays reach 1800 ms, are done.
        launch {
            delay(durationSecs.seconds)
            onAnimationEnd()
        }
    }

    Canvas(modifier = modifier) {
        drawSparkles(
            sparkles = sparkles,
            imageBitmap = startImage
        )
    }
}

private fun DrawScope.drawSparkles(
    sparkles: List<Sparkle>,
    imageBitmap: ImageBitmap
) {

    sparkles
        .run {
            // Keeps only sparkles whose scale animation is in flight and not resting on its
            // target, so a sparkle vanishes once its animateTo settles.
            filter { sparkle ->
                sparkle.scaleAnimatable.isRunning &&
                        sparkle.scaleAnimatable.value != sparkle.scaleAnimatable.targetValue
            }
        }
        .forEach { sparkle ->

            val imageSize = scaledBitmapSize(
                sparkle = sparkle,
                imageBitmap = imageBitmap
            )

            // The transform's scale factor comes from the opacity Animatable, while the alpha
            // below comes from the scale Animatable.
            val scale = sparkle.opacityAnimatable.value

            // Pivot at the image centre, so scaling grows and shrinks the sparkle about its middle
            // rather than its top-left corner.
            val pivot = Offset(
                x = sparkle.offset.x + imageSize.width / 2,
                y = sparkle.offset.y + imageSize.height / 2
            )

            val rectSize = IntSize(
                width = imageSize.width.roundToInt(),
                height = imageSize.height.roundToInt()
            )

            val previousSize = drawContext.size
            // Save and restore bracket the scale transform so it does not accumulate across
            // sparkles; finally restores even if drawing throws.
            drawContext.canvas.save()
            try {
                drawContext.transform.scale(scale, scale, pivot)

                drawImage(
                    image = imageBitmap,
                    dstOffset = IntOffset(
                        x = sparkle.offset.x.roundToInt(),
                        y = sparkle.offset.y.roundToInt()
                    ),
                    dstSize = rectSize,
                    alpha = sparkle.scaleAnimatable.value
                )
            } finally {
                drawContext.canvas.restore()
                drawContext.size = previousSize
            }
        }
}

@Composable
private fun createSparkles(
    boxWidth: Float,
    boxHeight: Float
): List<Sparkle> = remember(boxWidth, boxHeight) {
    val sparkles = mutableListOf<Sparkle>()
    val random = Random

    val collectionSize = 4

    // Four groups of 101 sparkles each (0..100 is inclusive), 404 in all.
    repeat(collectionSize) { spIndex ->
        for (i in 0..100) {
            val scale: Float = random.nextFloat(
                start = 0.1f,
                end = 1.0f
            )
            val r: Float = random.nextFloat(
                start = 0.0f,
                end = 1.0f
            )

            val theta: Double = 2 * PI * random.nextFloat(
                start = 0.0f,
                end = 1.0f
            )

            // Example: a 300 by 600 box gives maxDistance 1200, a centre at (600, 1200) and a
            // radius up to 1195, so many points lie outside the box's own bounds.
            val maxDistance = max(boxWidth, boxHeight) * 2

            // Random point inside a circle centred below the box
            val xOffset = (maxDistance / 2) + r * (maxDistance - 5) * cos(theta)
            // Because r is uniform rather than square-rooted, points cluster towards the centre
            // instead of spreading evenly over the circle.
            val yOffset = (maxDistance / 2) + boxHeight + r * (maxDistance - 5) * sin(theta)

            val offset = Offset(
                x = xOffset.toFloat(),
                y = yOffset.toFloat()
            )

            // The delay staggers groups by 400 ms each plus 0..600 ms of jitter: group 0 starts
            // within 0–600 ms, group 3 within 1200–1800 ms.
            sparkles.add(
                Sparkle(
                    offset = offset,
                    scale = scale,
                    scaleAnimatable = Animatable(0f),
                    opacityAnimatable = Animatable(0f),
                    duration = 600.milliseconds,
                    delay = ((collectionSize * 100 * spIndex) + random.nextInt(
                        0..600
                    )).milliseconds
                )
            )
        }
    }

    sparkles.toList()
}

/**
 * Image pixel size times the sparkle's random scale; for example, a 40 px image at scale 0.5 gives
 * 20 by 20.
 */
private fun scaledBitmapSize(
    sparkle: Sparkle,
    imageBitmap: ImageBitmap
): Size =
    Size(
        width = imageBitmap.width * sparkle.scale,
        height = imageBitmap.height * sparkle.scale
    )

private suspend fun runScaleAnimation(
    sparkle: Sparkle,
    targetValue: Float
) {
    // Two iterations in Reverse mode run up to the target and back, each pass using the sparkle's
    // 600 ms duration and its delay; animateTo suspends until both passes end.
    sparkle.scaleAnimatable.animateTo(
        targetValue = targetValue,
        animationSpec = repeatable(
            iterations = 2,
            animation = tween(
                durationMillis = sparkle.duration.inWholeMilliseconds.toInt(),
                delayMillis = sparkle.delay.inWholeMilliseconds.toInt(),
                easing = j0_2.c()
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
}

private suspend fun runOpacityAnimation(
    sparkle: Sparkle,
    targetValue: Float
) {
    // Same spec as the scale animation, so a sparkle's two Animatables move in step.
    sparkle.opacityAnimatable.animateTo(
        targetValue = targetValue,
        animationSpec = repeatable(
            iterations = 2,
            animation = tween(
                durationMillis = sparkle.duration.inWholeMilliseconds.toInt(),
                delayMillis = sparkle.delay.inWholeMilliseconds.toInt(),
                easing = j0_2.c()
            ),
            repeatMode = RepeatMode.Reverse
        )
    )
}
