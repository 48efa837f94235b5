/*
 * Renders the registration slides as horizontally swipeable pages, tracking both a committed step
 * and a fractional position between step ordinals. The composable holds both values as state and
 * passes them to RiotRegistrationSlide, along with the step being swiped towards and the
 * transition progress derived from them. The private swipe modifier turns each horizontal drag
 * into changes of an Animatable measured in steps. On release it projects a fling with spline
 * decay, then either settles back or moves one step. Committing a step goes through a callback
 * that resets the fractional index to the new ordinal and, on recomposition, changes the
 * pointerInput key, so gesture handling restarts from the new step.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A drag of this fraction of the component width moves the fractional index by one full step; with
 * a 900 px width, 297 px of drag equals one step.
 */
private const val SWIPE_DISTANCE_THRESHOLD = 0.33f
/**
 * A release counts as a step change only when the projected stop lies at least half a step from
 * the committed step's ordinal.
 */
private const val COMPLETE_SWIPE_THRESHOLD = 0.5f

@Composable
fun RegistrationSlidePaging(
    timerLengthMinutes: Int,
    remainingTimeMinutes: Int,
    product: HBProduct,
    initialStep: RegistrationSlideStep = RegistrationSlideStep.SleepMadeSimple,
    onStepUpdated: (RegistrationSlideStep) -> Unit = {},
) {
    // Fractional step index, moving between step ordinals while swiping
    var selectedStepIndex by remember { mutableStateOf(initialStep.ordinal.toFloat()) }
    // The committed step; it changes only through updateSelectedStep once a released swipe settles
    // on a neighbour.
    var selectedStep by remember { mutableStateOf(initialStep) }
    val steps = RegistrationSlideStep.values()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .swipeToUpdatePosition(
                initialSelectedStep = selectedStep,
                updateStepFractionalIndex = { stepIndex ->
                    selectedStepIndex = stepIndex
                },
                updateSelectedStep = { newStep ->
                    selectedStep = newStep
                    selectedStepIndex = newStep.ordinal.toFloat()
                    onStepUpdated(newStep)
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Picks the previous step while the index is below the committed ordinal and the next one
        // while above. Swipe bounds keep the index within one step and inside the step list, so
        // the ordinal ±1 lookups stay in range.
        val destination = derivedStateOf {
            when {
                selectedStepIndex == selectedStep.ordinal.toFloat() -> selectedStep
                selectedStepIndex < selectedStep.ordinal -> steps[selectedStep.ordinal - 1]
                else -> steps[selectedStep.ordinal + 1]
            }
        }
        // Distance in steps from the committed step, from 0 at rest to 1 on reaching a neighbour;
        // an index of 2.3 with committed step 2 gives 0.3.
        val transitionProgress = derivedStateOf {
            abs(selectedStepIndex - selectedStep.ordinal)
        }
        // Destination and progress are passed as State objects rather than as their current
        // values.
        RiotRegistrationSlide(
            Modifier.fillMaxSize(),
            remainingTimeMinutes,
            timerLengthMinutes,
            selectedStep,
            transitionProgress,
            destination,
            product
        )
    }
}

/**
 * Attaches the swipe gesture loop, whose callbacks report each intermediate fractional index and,
 * once a release settles on a neighbour, the new step.
 */
private fun Modifier.swipeToUpdatePosition(
    initialSelectedStep: RegistrationSlideStep,
    updateStepFractionalIndex: (Float) -> Unit,
    updateSelectedStep: (RegistrationSlideStep) -> Unit
): Modifier {
    // Holds the step this gesture loop was built for; the loop reads it but never assigns it, so a
    // new step arrives only as a new initialSelectedStep when the caller rebuilds the modifier.
    val selectedStep = mutableStateOf(initialSelectedStep)
    val selectedStepIndex = Animatable(initialSelectedStep.ordinal.toFloat())
    // Keyed on the starting step, so a committed step change restarts this block with the new
    // step's ordinal and bounds.
    return pointerInput(selectedStep.value) {
        // The decay is built with this scope's density and is used both to project where a fling
        // stops and to run it.
        val decay = splineBasedDecay<Float>(this)
        coroutineScope {
            while (true) {
                // Each pass of the loop handles one gesture, starting at the first pointer down.
                val pointerId = awaitPointerEventScope {
                    awaitFirstDown().id
                }
                // At touch-down the index is reset to the committed ordinal, dropping any offset
                // left from an earlier gesture, and the caller gets the same value.
                selectedStepIndex.snapTo(selectedStep.value.ordinal.toFloat())
                updateStepFractionalIndex(selectedStep.value.ordinal.toFloat())
                // Limits the index to the committed step and its immediate neighbours, clamped at
                // both ends of the step list; at step 0 the range is 0 to 1.
                selectedStepIndex.updateBounds(
                    (selectedStep.value.ordinal - 1).coerceAtLeast(0).toFloat(),
                    (selectedStep.value.ordinal + 1)
                        .coerceAtMost(RegistrationSlideStep.values().lastIndex).toFloat()
                )
                // A fresh tracker for each gesture means the velocity reflects only this drag.
                val velocityTracker = VelocityTracker()
                awaitPointerEventScope {
                    // Each drag change moves the index by the pixel delta divided by the negated
                    // threshold width, so a leftward drag (negative x) advances towards the next
                    // step. The snap is launched because snapTo suspends while the drag callback
                    // does not.
                    horizontalDrag(pointerId) { change ->
                        launch {
                            selectedStepIndex.snapTo(
                                selectedStepIndex.value + change.positionChange()
                                    .x / -(size.width * SWIPE_DISTANCE_THRESHOLD)
                            )
                            updateStepFractionalIndex(selectedStepIndex.value)
                        }
                        velocityTracker.addPosition(
                            change.uptimeMillis,
                            change.position
                        )
                    }
                }
                // Converts the release velocity from pixels per second to steps per second, using
                // the same negated scale as the drag.
                val velocity = velocityTracker.calculateVelocity().x / -(size.width * SWIPE_DISTANCE_THRESHOLD)

                // Projects where the index would come to rest if it decayed freely from its
                // current value at this velocity.
                val targetStepIndex = decay.calculateTargetValue(selectedStepIndex.value, velocity)
                launch {
                    // With committed step 1, a projection of 1.3 is under half a step away, so the
                    // index animates back to 1; a projection of 1.7 moves on to step 2.
                    if (abs(targetStepIndex - selectedStep.value.ordinal) < COMPLETE_SWIPE_THRESHOLD) {
                        selectedStepIndex.animateTo(
                            selectedStep.value.ordinal.toFloat(),
                            initialVelocity = velocity
                        ) {
                            updateStepFractionalIndex(value)
                        }
                    } else {
                        // This is rounded from the projected stop, kept within the adjacent steps,
                        // before any snap or decay runs.
                        val index = targetStepIndex.roundToInt()
                            .coerceIn(selectedStep.value.ordinal - 1, selectedStep.value.ordinal + 1)
                            .coerceIn(0, RegistrationSlideStep.values().lastIndex)
                        // When the projected stop is less than one step from the current index,
                        // the index jumps straight to the rounded step; otherwise the fling
                        // decays, stopping at the bounds set at touch-down.
                        if (abs(targetStepIndex - selectedStepIndex.value) < 1) {
                            selectedStepIndex.snapTo(index.toFloat())
                        } else {
                            selectedStepIndex.animateDecay(
                                initialVelocity = velocity,
                                animationSpec = decay
                            ) {
                                updateStepFractionalIndex(value)
                            }
                        }
                        // Commits the step; the caller's callback then sets the fractional index
                        // to the new ordinal, which also covers the snap branch, where no
                        // intermediate value is reported.
                        updateSelectedStep(RegistrationSlideStep.values()[index])
                    }
                }
            }
        }
    }
}

/**
 * Preview wiring the slides to a remaining-time counter that the two buttons lower and raise by
 * one minute, against a fixed 10-minute timer length.
 */
@Composable
@Preview
fun PagingPreview() {
    RestAndroidTheme {
        Column(
            Modifier
                .background(colorResource(id = R.color.navy))
        ) {
            val remainingTime = remember { mutableStateOf(10) }
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(onClick = { remainingTime.value -= 1 }) { }

                Spacer(Modifier.width(5.dp))

                Text(
                    text = remainingTime.value.toString(),
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                )

                Spacer(Modifier.width(5.dp))

                Button(onClick = { remainingTime.value += 1 }) { }
            }

            RegistrationSlidePaging(
                timerLengthMinutes = 10,
                remainingTimeMinutes = remainingTime.value,
                product = HBProduct.RIOT,
            )
        }
    }
}
