/*
 * Pages a registration slideshow through a sequence of sleep steps with horizontal swipes. The
 * swipe modifier turns drags into a fractional offset measured in step indices and writes it into
 * the composable's offset state while the finger moves and while the settle animation runs. Two
 * derived states turn that offset into the step being approached and how far along the move is,
 * and both go to RegistrationSlide. When a drag ends, a decay fling either springs back to the
 * selected step or commits a neighbouring one. Committing updates selected, resets the offset to
 * the whole index and reports the step through onStep.
 */
package app.registration

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun RiotRegistrationSlidePaging(
    totalTime: Int,
    remainingTime: Int,
    product: Product,
    initialStep: SleepStep = SleepStep.SleepMadeSimple,
    onStep: (step: SleepStep) -> Unit = {}
) {

    val offset: MutableState<Float> = remember { mutableStateOf(0f) }
    val selected: MutableState<SleepStep> = remember { mutableStateOf(initialStep) }
    // SleepStep.create is asked to include the charging-base step only when product is
    // Product.RIOT_PLUS, so the step count and maxIndex depend on the product.
    val sequence: SleepStep.StepSequence = SleepStep.create(includeChargingBaseStep = product == Product.RIOT_PLUS)

    fun setOffset(newValue: Float) {
        offset.value = newValue
    }

    // Picks the step the slide is moving toward. It is the selected step when the offset sits
    // exactly on its index, the result of sequence - selected when the offset is below it, and
    // sequence.next when above. It falls back to the selected step when either returns null.
    val selectedStep: State<SleepStep> = remember {
        derivedStateOf {
            if (offset.value == sequence.indexOf(selected.value)) {
                selected.value
            } else if (offset.value < sequence.indexOf(selected.value)) {
                (sequence - selected.value) ?: selected.value
            } else {
                sequence.next(selected.value) ?: selected.value
            }
        }
    }

    // Distance from the selected step's index; with the selected step at index 2 and offset 2.4,
    // this is 0.4.
    val amountToNextStep: State<Float> = remember {
        derivedStateOf {
            abs(offset.value - sequence.indexOf(selected.value))
        }
    }

    // On commit, selected changes before the offset is reset to the new whole index, so both
    // derived states read the new step with zero progress before onStep is called.
    Box(
        modifier = Modifier
            .semantics { testTag = "reg-slideshow-box"}
            .fillMaxWidth()
            .swipeToUpdatePosition(
                initialSelectedStep = selected.value,
                sequence = sequence,
                setOffset = { o -> setOffset(o) },
                onStepSelected = { s ->
                    selected.value = s
                    setOffset(sequence.indexOf(s))
                    onStep(s)
                }
            )
    ) {
        RegistrationSlide(
            modifier = Modifier.fillMaxWidth(),
            remaining = remainingTime,
            total = totalTime,
            step = selected,
            transitionProgress = amountToNextStep,
            displayedStep = selectedStep,
            product = product
        )
    }
}

private fun Modifier.swipeToUpdatePosition(
    initialSelectedStep: SleepStep,
    sequence: SleepStep.StepSequence,
    setOffset: (Float) -> Unit,
    onStepSelected: (SleepStep) -> Unit,
): Modifier {
    val selected = mutableStateOf(initialSelectedStep)
    // A drag across 0.33 of the width moves one step, so on a 900 px wide box, 297 px is one full
    // step.
    val pixelToOffset = 0.33f
    val offset = Animatable(sequence.indexOf(initialSelectedStep))

    // Keyed on the step passed in, so a new selected step restarts the gesture loop with the
    // Animatable made by this call.
    return pointerInput(selected.value) {
        val decay = splineBasedDecay<Float>(this)
        coroutineScope {
            while (true) {
                // Wait for a touch down, get the pointerId of the first down
                val pointerId = awaitPointerEventScope { awaitFirstDown().id }
                // Snapping stops any settle animation left from the previous gesture and realigns
                // both the animatable and the shared offset with the selected index.
                offset.snapTo(sequence.indexOf(selected.value))
                setOffset(sequence.indexOf(selected.value))
                // The offset may move at most one step either way and stays within 0 to maxIndex;
                // at index 0 the range is 0 to 1.
                offset.updateBounds(
                    (sequence.indexOf(selected.value) - 1f).coerceAtLeast(0f),
                    (sequence.indexOf(selected.value) + 1f).coerceAtMost(sequence.maxIndex().toFloat())
                )
                val velocityTracker = VelocityTracker()
                // Wait for drag events.
                awaitPointerEventScope {
                    drag(pointerId) { change ->
                        // Interrupt an animation if we dragged the change, if necessary.
                        launch {
                            // Moving left (negative x) raises the offset toward later steps, and
                            // the bounds clamp the result. The launch is needed because snapTo
                            // suspends.
                            offset.snapTo(offset.value + change.positionChange().x / -(size.width * pixelToOffset))
                            setOffset(offset.value)
                        }
                        // Record the position after offsetting
                        velocityTracker.addPosition(change.uptimeMillis, change.position)
                    }
                }
                // Dragging finished. Calculate the velocity of the drag.
                val velocity = velocityTracker.calculateVelocity().x / -(size.width * pixelToOffset)
                // Calculate where animation will decay to
                val target = decay.calculateTargetValue(offset.value, velocity)
                launch {
                    // A fling ending less than half a step from the selected index springs back to
                    // it, keeping the release velocity and leaving the step unchanged.
                    if (abs(target - sequence.indexOf(selected.value)) < 0.5f) {
                        offset.animateTo(
                            sequence.indexOf(selected.value),
                            initialVelocity = velocity
                        ) {
                            setOffset(value)
                        }
                    }
                    // Target is at least half a step away from the selected step.
                    else {
                        // Rounded from where the fling ends, kept within one step of the selected
                        // index. A fling ending at 2.6 commits index 3.
                        val index = target.coerceIn(
                            (sequence.indexOf(selected.value) - 1f).coerceAtLeast(0f),
                            (sequence.indexOf(selected.value) + 1f).coerceAtMost(sequence.maxIndex().toFloat())
                        ).roundToInt()
                        // If the fling ends within one step of the release point, the offset jumps
                        // straight to the committed index. Otherwise it decays with the fling and
                        // stops at the bounds.
                        if (abs(target - offset.value) < 1f) {
                            offset.snapTo(index.toFloat())
                        } else {
                            offset.animateDecay(
                                initialVelocity = velocity,
                                animationSpec = decay
                            ) {
                                setOffset(value)
                            }
                        }
                        // This runs only after the snap or decay returns, and the parent then sets
                        // the offset to the whole index.
                        onStepSelected(sequence.stepAt(index))
                    }
                }
            }
        }
    }
}
