package com.lornerel.rest.feature.deviceRegistration.composables.slideshow.registration

import app.slideshow.SlideStep
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.lornerel.rest.feature.deviceRegistration.composables.slideshow.SlideShowControls
import timer.RegistrationTimer
import timer.RegistrationTimerContent
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A slide show for device registration. Allows for switching between slides by swiping left and right as well
 * as displaying a registration timer above the content.
 *
 * Provides customization of the different slot locations on the screen; Slots are rendered in the
 * order below:
 *   1. HeaderSlot - Drawn first, behind all other content.
 *   2. TimerSlot - Located at the top of the column.
 *   3. ContentSlot - Located below the TimerSlot.
 *   4. CaptionSlot - Located below the ContentSlot and fills the remaining height.
 *   5. DetailSlot - Located below the slide show controls.
 *   6. FooterSlot - Drawn last, above all other content.
 *
 * Usage:
 * The slide show allows each individual slot to animate as the user changes slides. The slide ordering
 * follows the ordinal of each [SlideStep]. Content and animations
 * are handled by the [contentSlot], [headerSlot], [footerSlot], [detailSlot] and [captionSlot]
 * slots. The slot content functions provide information about the current slide and its position
 * within the slide sequence.
 *
 * With this information you can now animate the content of your slot in any number of ways. You can
 * use the given information to animate multiple slot locations based off of a single slide position
 * instead of duplicating each slide as its own composable or work with each composable individually.
 */
@Composable
fun RegistrationSlideShow(
    initialSlide: SlideStep,
    slideCount: Int,
    registrationTimerContent: RegistrationTimerContent,
    headerSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    contentSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    captionSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    footerSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    detailSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    onSlideChange: (slide: SlideStep) -> Unit = { },
) {
    SlideShowContent(
        initialSlide = initialSlide,
        slideCount = slideCount,
        timerSlot = { RegistrationTimer(modifier = Modifier.wrapContentSize(), content = registrationTimerContent) },
        headerSlot = headerSlot,
        contentSlot = contentSlot,
        captionSlot = captionSlot,
        footerSlot = footerSlot,
        detailSlot = detailSlot,
        onSlideChange = onSlideChange,
    )
}

/**
 * Provides a view to change and cycle between a variety of registration instruction slides.
 *
 * @see RegistrationSlideShow for detailed explanation on how to work with the show.
 */
@Composable
fun SlideShowContent(
    initialSlide: SlideStep,
    slideCount: Int,
    timerSlot: @Composable () -> Unit,
    headerSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    contentSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    captionSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    footerSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    detailSlot: @Composable BoxScope.(slide: SlideStep, targetSlide: State<SlideStep>, stepDistance: State<Float>) -> Unit = { _, _, _ -> },
    onSlideChange: (slide: SlideStep) -> Unit = { },
) {
    val allSlides = initialSlide.values
    val currentSlide = remember { mutableStateOf(initialSlide) }
    // The fractional slide position in index units. It equals the current ordinal when no drag is
    // in progress.
    val currentStepDistance = remember { mutableStateOf(initialSlide.ordinal.toFloat()) }
    val stepDistance: State<Int> = remember { derivedStateOf {
            // Rounds to the nearest slide: 2.4 gives 2, and 2.6 gives 3.
            currentStepDistance.value.roundToInt()
    } }
    val selectedDistanceFromNextStep: State<Float> = remember { derivedStateOf {
            // Distance of the drag from the current slide. It is 0 at rest and 1 on a neighbour;
            // with the current slide at 2 and a position of 1.7, it is 0.3.
            abs(currentStepDistance.value - currentSlide.value.ordinal)
    } }
    val nextSlide: State<SlideStep> = remember { derivedStateOf {
            // No movement means there is no target other than the current slide.
            if (currentStepDistance.value == currentSlide.value.ordinal.toFloat()) {
                currentSlide.value
            } else if (currentStepDistance.value < currentSlide.value.ordinal) {
                allSlides[currentSlide.value.ordinal - 1]
            } else {
                allSlides[currentSlide.value.ordinal + 1]
            }
    } }
    val currentSlideCount: State<Int> = remember { derivedStateOf {
            nextSlide.value.ordinal
    } }
    // Remembered per onSlideChange, so the modifier gets the same lambda across recompositions.
    val onSlideChangeCallback = remember(onSlideChange) {
        {
                slide: SlideStep ->
            currentSlide.value = slide
            // Resyncs the position to the new ordinal, so the distance returns to 0 and nextSlide
            // equals the new slide.
            currentStepDistance.value = slide.ordinal.toFloat()
            onSlideChange(slide)
            Unit
        }
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .semantics {
            testTag = "reg-slideshow-box"
        }
        .swipeToUpdatePosition(
            currentSlide.value,
            updateStepFractionalIndex = { currentStepDistance.value = it },
            updateToSlide = onSlideChangeCallback,
        ),
    ) {
        // Drawn first in the Box, so it sits behind the column.
        headerSlot.invoke(this, currentSlide.value, nextSlide, selectedDistanceFromNextStep)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            timerSlot.invoke()

            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            ) {
                contentSlot.invoke(this, currentSlide.value, nextSlide, selectedDistanceFromNextStep)
            }

            Spacer(modifier = Modifier.height(16.dp))
            // The weight lets the caption take whatever height the other rows leave.
            Box(
                modifier = Modifier
                    .weight(1f),
            ) {
                captionSlot.invoke(this, currentSlide.value, nextSlide, selectedDistanceFromNextStep)
            }
            Spacer(modifier = Modifier.height(16.dp))
            SlideShowControls(Modifier.wrapContentSize(), stepDistance, currentSlideCount, slideCount, selectedDistanceFromNextStep)
            Box(
                Modifier
                    .fillMaxWidth()
                    .wrapContentSize(),
            ) {
                detailSlot.invoke(this, currentSlide.value, nextSlide, selectedDistanceFromNextStep)
            }
        }
        // Drawn last, so it sits on top of everything else.
        footerSlot.invoke(this, currentSlide.value, nextSlide, selectedDistanceFromNextStep)
    }
}

/**
 * Updates the fractional position of the slide show while the user drags horizontally.
 *
 * # Usage:
 * Each drag change moves the position by its horizontal distance divided by a third of the width
 * (negated), and the new position is reported through [updateStepFractionalIndex]. The position is
 * bounded by the previous and next index of the current slide.
 *
 * When the drag ends, the target position is computed from the drag velocity. If it stays within
 * half a step of the current slide the position animates back; otherwise it snaps or decays and
 * [updateToSlide] is called with the slide at the rounded position, resolved from [slide].
 */
private fun Modifier.swipeToUpdatePosition(
    slide: SlideStep,
    updateStepFractionalIndex: (indicatorPosition: Float) -> Unit,
    updateToSlide: (slide: SlideStep) -> Unit,
): Modifier {
    val currentSlide = mutableStateOf(slide)
    val offsetX = Animatable(slide.ordinal.toFloat())
    // Keyed on the slide, so the gesture loop restarts with new bounds whenever the slide changes.
    return this.pointerInput(currentSlide.value) {
        val decay = splineBasedDecay<Float>(this)
        coroutineScope {
            while (true) {
                val pointerId = awaitPointerEventScope { awaitFirstDown() }.id
                // Each press starts from the current ordinal, which discards any leftover
                // fractional offset.
                offsetX.snapTo(currentSlide.value.ordinal.toFloat())
                updateStepFractionalIndex(currentSlide.value.ordinal.toFloat())
                // The bounds allow only the neighbouring slides, so one drag moves at most one
                // step.
                offsetX.updateBounds(
                    lowerBound = currentSlide.value.previousIndex.toFloat(),
                    upperBound = currentSlide.value.nextIndex.toFloat()
                )
                val velocityTracker = VelocityTracker()
                awaitPointerEventScope {
                    horizontalDrag(pointerId) {
                        // snapTo suspends, but the horizontalDrag callback does not, so each
                        // update runs in its own coroutine.
                        launch {
                            val step = 0.33f
                            // A horizontal drag of one third of the width moves the position by
                            // one slide, and the sign is flipped so dragging left advances. With a
                            // width of 900 px, the divisor is 297 px, so dragging 297 px left adds
                            // 1.0.
                            offsetX.snapTo(offsetX.value + it.positionChange().x / -(size.width * step))
                            updateStepFractionalIndex(offsetX.value)
                        }
                        // Positions are recorded in pixels and converted to slide units after the
                        // drag ends.
                        velocityTracker.addPosition(it.uptimeMillis, it.position)
                    }
                }
                val step = 0.33f
                // The velocity is scaled the same way as the drag, so the decay target is in slide
                // units, not pixels.
                val velocity = velocityTracker.calculateVelocity().x / -(size.width * step)
                val targetValue = decay.calculateTargetValue(offsetX.value, velocity)
                launch {
                    // If the fling would stop less than half a step from the current ordinal, the
                    // slide does not change. For example, a target of 2.4 from slide 2 reverts.
                    if (abs(targetValue - currentSlide.value.ordinal) < 0.5f) {
                        // revert back to original slide
                        offsetX.animateTo(currentSlide.value.ordinal.toFloat(), initialVelocity = velocity) {
                            updateStepFractionalIndex(this.value)
                        }
                    } else {
                        // update to new slide
                        val nextStepPosition = targetValue.coerceIn(
                            currentSlide.value.previousIndex.toFloat(),
                            currentSlide.value.nextIndex.toFloat()
                        ).roundToInt()
                        // A target within one step of the release position snaps straight there. A
                        // longer fling decays within the bounds set on press.
                        if (abs(targetValue - offsetX.value) < 1) {
                            offsetX.snapTo(nextStepPosition.toFloat())
                        } else {
                            offsetX.animateDecay(velocity, decay) {
                                updateStepFractionalIndex(this.value)
                            }
                        }
                        // The slide is looked up from the slide passed to the modifier, which is
                        // the key of this pointerInput block.
                        updateToSlide(slide.getNextSlideByIndex(nextStepPosition))
                    }
                }
            }
        }
    }
}
