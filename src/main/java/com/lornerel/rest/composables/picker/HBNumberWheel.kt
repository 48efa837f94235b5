/*
 * Draws a vertical drag-and-fling number picker in Compose. Its whole scroll state is one
 * Animatable pixel offset, and item i sits in the centre when that offset equals i times the item
 * height. HBNumberWheel owns the offset and keeps it in step with the value passed in. It hands
 * the offset to HBNumberWheelItems, which reads it on each frame to choose, shift and fade the
 * rows, and to dragSelect, which moves it under the finger. When a fling settles, dragSelect
 * reports the settled index, and HBNumberWheel maps it back to a list value before calling
 * onValueChange.
 */
package com.lornerel.rest.composables.picker

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.ui5.applyEnabledAlpha
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

@Composable
fun HBNumberWheel(
    value: Int,
    onValueChange: (Int) -> Unit,
    values: List<Int>,
    modifier: Modifier = Modifier,
    halfVisibleCount: Int = 2,
    dividerColor: Color? = null,
    itemContent: @Composable (Int, Dp) -> Unit = { _, _ -> },
    enableDrag: Boolean = true,
    itemHeight: Dp = 40.dp,
) {
    // A value missing from the list gives -1, which is coerced to 0, so the wheel then centres the
    // first item.
    val selectedIndex = values.indexOf(value).coerceAtLeast(0)
    // The drag callback is created inside pointerInput, which restarts only on size, count or
    // Animatable changes, so it reads the latest index, list and callback through these states.
    val currentSelectedIndex by rememberUpdatedState(selectedIndex)
    val currentValues by rememberUpdatedState(values)
    val currentOnValueChange by rememberUpdatedState(onValueChange)

    val verticalPadding = 8.dp
    val visibleCount = halfVisibleCount * 2 + 1

    val itemHeightPx = with(LocalDensity.current) { itemHeight.toPx() }
    val inboundFractionalPosition = selectedIndex * itemHeightPx

    val totalHeight = visibleCount * itemHeight

    // Keyed on the list and the item height, so changing either creates a new Animatable at the
    // current selection. Because dragSelect keys pointerInput on this object, the gesture loop
    // restarts as well.
    val fractionalPosition =
        remember(values, itemHeightPx) { Animatable(inboundFractionalPosition) }
    // Runs on every recomposition. With 10 values and 100 px items the offset stays within 0..900,
    // so drags and flings stop at the first and last item.
    fractionalPosition.updateBounds(0f, values.lastIndex * itemHeightPx)

    // Sync with external changes
    LaunchedEffect(inboundFractionalPosition) {
        // When a user fling settles and the parent passes that value back, the offset already
        // equals the target, so no second animation runs.
        if (fractionalPosition.value != inboundFractionalPosition) {
            fractionalPosition.animateTo(
                inboundFractionalPosition,
            )
        }
    }


    val fractionalItemHeight = itemHeightPx

    Box(
        modifier = modifier
            .padding(vertical = verticalPadding)
            .height(totalHeight)
            .clipToBounds()
            .then(if (enableDrag) Modifier.dragSelect(
                values.size,
                fractionalPosition,
                itemHeightPx,
            ) { i ->
                if (i != currentSelectedIndex) {
                    // A settled index equal to the current selection is ignored, so landing on the
                    // same item reports nothing. getOrNull yields nothing for an index outside the
                    // latest list.
                    currentValues.getOrNull(i)?.let { currentOnValueChange(it) }
                }
            } else Modifier),
    ) {

        HBNumberWheelItems(
            dividerColor,
            enableDrag,
            itemHeight,
            fractionalItemHeight,
            halfVisibleCount,
            fractionalPosition,
            visibleCount,
            values,
            itemContent
        )
    }
}

@Composable
private fun HBNumberWheelDivider(color: Color, enableDrag: Boolean, offsetY: Dp) {
    Divider(
        modifier = Modifier
            .offset(y = offsetY)
            .applyEnabledAlpha(enableDrag),
        color = color,
    )
}

@Composable
private fun HBNumberWheelItems(
    dividerColor: Color?,
    enableDrag: Boolean,
    itemHeight: Dp,
    fractionalItemHeight: Float = with(LocalDensity.current) { itemHeight.toPx() },
    halfVisibleCount: Int,
    fractionalPosition: Animatable<Float, AnimationVector1D>,
    visibleCount: Int,
    values: List<Int>,
    itemContent: @Composable (Int, Dp) -> Unit
) {
    // Dividers above and below the centered item
    if (dividerColor != null) {
        // With halfVisibleCount 2 and 40 dp items the dividers sit at 80 dp and 120 dp, bracketing
        // the middle of the five visible slots.
        HBNumberWheelDivider(dividerColor, enableDrag, halfVisibleCount * itemHeight)
        HBNumberWheelDivider(dividerColor, enableDrag, (halfVisibleCount + 1) * itemHeight)
    }

    // One extra item above and one below the visible ones
    val paddedVisibleCount = visibleCount + 2
    // requiredHeight lets the column be one item taller than the box at each end, so a partly
    // scrolled-in row is already composed.
    val columnHeight = paddedVisibleCount * itemHeight
    // Shifting the column up by the offset's remainder within one item gives smooth motion between
    // whole steps. At 250 px with 100 px items the column moves up 50 px.
    val columnOffsetY =
        -with(LocalDensity.current) { (fractionalPosition.value % fractionalItemHeight).toDp() }
    // One-based row number that falls in the middle slot. With halfVisibleCount 2 this is row 4 of
    // 7.
    val centerPosition = paddedVisibleCount - halfVisibleCount - 1

    Column(
        modifier = Modifier
            .requiredHeight(columnHeight)
            .offset(y = columnOffsetY),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Whole items scrolled past, minus the rows above the centre and the padding row. At 3.5
        // items with halfVisibleCount 2 this gives 0. Near the top the result goes negative, and
        // getOrNull turns those rows into empty slots.
        val startIndex = (fractionalPosition.value / fractionalItemHeight).toInt() - halfVisibleCount - 1

        val endIndex = paddedVisibleCount + startIndex

        val newDy = fractionalPosition.value % fractionalItemHeight
        val passedPercent = newDy / fractionalItemHeight

        (startIndex until endIndex).forEach { index ->
            val item = values.getOrNull(index)

            // Items fade out the further they are from the center
            val alphaDefaultValue =
                max(0.3f, 1 - (abs(centerPosition + passedPercent - (index - startIndex + 1)) * 0.3f))

            // Each slot keeps one item height even when empty, so rows never shift. Alpha falls by
            // 0.3 per item of distance and bottoms out at 0.3. At a whole-item offset the centre
            // row gets 1, its neighbours 0.7 and the next rows 0.4, while halfway between two
            // items both get 0.85.
            Box(
                modifier = Modifier
                    .applyEnabledAlpha(enableDrag, alphaDefaultValue)
                    .height(itemHeight),
                contentAlignment = Alignment.Center,
            ) {
                if (item != null) {
                    itemContent(item, itemHeight)
                }
            }
        }
    }
}

/**
 * Moves the offset against the finger, so dragging down 30 px lowers it by 30 px and brings
 * earlier items toward the centre. snapTo clamps to the bounds and cancels any running settle
 * animation.
 */
private suspend fun animateFractionalPositionBy(
    animatedOffset: Animatable<Float, AnimationVector1D>,
    verticalChange: Float,
) {
    animatedOffset.snapTo(animatedOffset.value - verticalChange)
}

private fun Modifier.dragSelect(
    itemCount: Int,
    fractionalPosition: Animatable<Float, AnimationVector1D>,
    itemHeightPx: Float,
    onValueChange: (Int) -> Unit,
): Modifier {
    // Changing any key restarts the gesture loop, which drops a gesture in progress.
    return this.pointerInput(itemHeightPx, itemCount, fractionalPosition) {
        val decay = splineBasedDecay<Float>(this)

        coroutineScope {
            awaitEachGesture {
                val down = awaitFirstDown()

                // Null when the pointer lifts before passing touch slop or the event is consumed
                // elsewhere, so a tap leaves the wheel still.
                val slopChange = awaitTouchSlopOrCancellation(down.id) { pointerChange, _ ->
                    pointerChange.consume()
                } ?: return@awaitEachGesture

                val pointerId = slopChange.id
                val velocityTracker = VelocityTracker()
                velocityTracker.addPointerInputChange(slopChange)

                val slopYChange = slopChange.positionChange().y
                // Snaps run in launched coroutines, so the pointer loop keeps reading events
                // instead of waiting on the Animatable.
                launch {
                    animateFractionalPositionBy(fractionalPosition, slopYChange)
                }

                // drag returns once this pointer lifts or is cancelled. Each move is recorded for
                // the fling velocity and consumed so enclosing scrollers do not react to it.
                drag(pointerId) {
                    velocityTracker.addPointerInputChange(it)
                    val dragYChange = it.positionChange().y
                    it.consume()
                    launch {
                        animateFractionalPositionBy(fractionalPosition, dragYChange)
                    }
                }

                // Fling, then settle on the nearest item
                val velocity = -velocityTracker.calculateVelocity().y
                // Velocity is negated because the offset moves against the finger. The decay's
                // resting point is then rounded to the nearest item: with 100 px items a resting
                // point of 250 px gives index 3 and a 300 px target.
                val finalIndex =
                    (decay.calculateTargetValue(fractionalPosition.value, velocity) / itemHeightPx).roundToInt()
                val targetValueRoundedToNearestElement = finalIndex * itemHeightPx

                launch {
                    // The natural decay runs first and stops early if it reaches a bound.
                    // animateTo then carries the leftover velocity into the snap to the rounded
                    // item.
                    val endState = fractionalPosition.animateDecay(velocity, decay)
                    fractionalPosition.animateTo(
                        targetValueRoundedToNearestElement,
                        initialVelocity = endState.endState.velocity,
                    )
                    // The index is coerced because a fling's resting point can lie far past either
                    // end of the list. A new touch snaps the Animatable and cancels this coroutine
                    // before it gets here, so an interrupted fling reports nothing.
                    onValueChange(finalIndex.coerceIn(0 until itemCount))
                }
            }
        }
    }
}
