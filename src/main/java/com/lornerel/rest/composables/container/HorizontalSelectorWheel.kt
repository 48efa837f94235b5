/*
 * Shows a horizontal row of items with one selected item centered, moved by taps, drags and
 * flings. Composition derives the base index from currentKey, the measure policy records each
 * item's ItemPosition into shared state, and updateOffset turns those positions into bounds for
 * the scrollOffset Animatable. Taps set selectedPosition, which a LaunchedEffect animates to and
 * then reports; drags snap the offset, and flings settle on the nearest item and report directly.
 * An offset of start(base) minus start(n) centers item n, so every offset is relative to the base
 * item and resets to 0 when the base changes.
 */
package com.lornerel.rest.composables.container

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Renders a horizontal selector wheel.
 *
 * The component measures all [values], centers the item matching [currentKey] and reports
 * selection changes through [onSelectedChanged].
 */
@Composable
fun <T, K> HorizontalSelectorWheel(
    currentKey: K,
    modifier: Modifier = Modifier,
    onSelectedChanged: (K) -> Unit,
    key: (T) -> K,
    values: List<T>,
    itemSpacing: Float = 0.dp.value,
    isCircular: Boolean = true,
    itemContents: @Composable (T) -> Unit,
) {
    // An unmatched key gives -1, which clamps to 0. An empty values list also gives 0.
    val currentBaseSelectedPosition =
        values.indexOfFirst { key(it) == currentKey }.coerceAtLeast(0)
    // Keyed on the base index, so a new currentKey resets the selection to that item.
    var selectedPosition by remember(currentBaseSelectedPosition) {
        mutableStateOf(currentBaseSelectedPosition)
    }
    // Lets the effect and the gesture callbacks call the newest callback without restarting them.
    val onSelectedChangedLatest = rememberUpdatedState(onSelectedChanged)
    // Recreated at 0 when the base index changes, since offsets are measured from the base item.
    val scrollOffset = remember(currentBaseSelectedPosition) { Animatable(0f) }
    // Filled by the measure policy; starts empty and is cleared whenever values or itemContents
    // change.
    val itemPositions = remember(values, itemContents) { mutableStateOf(listOf<ItemPosition>()) }

    // Runs on each composition once positions exist, clamping the offset between centering the
    // last item and centering the first.
    itemPositions
        .value
        .takeIf { it.isNotEmpty() }
        ?.let { positions ->
            updateOffset(positions, currentBaseSelectedPosition, scrollOffset)
        }

    val isEmpty = itemPositions.value.isEmpty()
    // Keyed on isEmpty so the effect reruns once the first measure fills itemPositions.
    LaunchedEffect(selectedPosition, isEmpty) {
        val currentItemStart = itemPositions.value.getOrNull(currentBaseSelectedPosition)?.start
        itemPositions.value.getOrNull(selectedPosition)?.start?.let { newTarget ->
            if ((currentItemStart != null) && (currentItemStart - newTarget != scrollOffset.value)) {
                // The guard above skips this when a fling already left the offset on the target,
                // so that selection is not animated or reported twice; base start 50 and target
                // start 120 animate to -70.
                scrollOffset.animateTo(
                    currentItemStart - newTarget,
                )
                // Reports only after the animation finishes; a new selectedPosition cancels the
                // effect and skips this report.
                onSelectedChangedLatest.value(key(values[selectedPosition]))
            }
        }
    }
    // Caches each item's Placeable by index, so each item is measured once until values or
    // itemContents change.
    val placeables = remember(itemContents, values) { mutableMapOf<Int, Placeable>() }
    Layout(
        content = {
            values.forEachIndexed { position, item ->
                Box(
                    modifier = if (isCircular) {
                        // Tapping selects the item through the LaunchedEffect path; indication is
                        // null, so no press feedback is drawn.
                        Modifier.then(
                            Modifier.composed {
                                remember {
                                    MutableInteractionSource()
                                }.let { interactionSource ->
                                    clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        enabled = true,
                                        onClick = { selectedPosition = position },
                                    )
                                }
                            },
                        )
                    } else {
                        Modifier
                    },
                    contentAlignment = Alignment.Center,
                ) {
                    itemContents(item)
                }
            }
        },
        modifier = if (isCircular) {
            // Drag and fling handling is attached only when isCircular is true.
            modifier.then(
                Modifier.scrollSelect(
                    currentBaseSelectedPosition,
                    scrollOffset,
                    itemPositions.value,
                    onSelected = { position ->
                        selectedPosition = position
                        onSelectedChangedLatest.value(key(values[position]))
                    },
                ),
            )
        } else {
            modifier
        },
        measurePolicy = createWheelMeasurePolicy(
            placeables,
            itemSpacing,
            itemPositions,
            currentBaseSelectedPosition,
            scrollOffset,
        ),
    )
}

/**
 * Builds the MeasurePolicy that measures items at their natural width, publishes their positions
 * and places them around the centered base item shifted by scrollOffset.
 */
private fun createWheelMeasurePolicy(
    placeables: MutableMap<Int, Placeable>,
    itemSpacing: Float,
    itemPositions: MutableState<List<ItemPosition>>,
    currentBaseSelectedPosition: Int,
    scrollOffset: Animatable<Float, AnimationVector1D>,
) = MeasurePolicy { measurables, constraints ->
    val innerConstraints = constraints.copy(
        minWidth = 0,
        maxWidth = Int.MAX_VALUE,
    )
    // Fractional spacing is dropped; 4.7 becomes 4.
    val spacing = floor(itemSpacing).toInt()
    val measuredItemPlaceables = measurables.mapIndexed { index, measurable ->
        placeables.getOrPut(index) {
            measurable.measure(innerConstraints)
        }
    }
    // Each recorded start is the running sum of widths plus spacing through that item: widths 40
    // and 60 with spacing 10 fold to [0, 50, 120], and dropping the first leaves starts 50 and
    // 120.
    val starts = measuredItemPlaceables
        .runningFold(0) { position, placeable -> position + placeable.width + spacing }
        .drop(1)
    val measuredPositions =
        measuredItemPlaceables.zip(starts) { placeable, position ->
            val start = position.toFloat()
            // Center uses integer halving: width 40 at position 50 gives 70.
            ItemPosition(
                start = start,
                center = (placeable.width / 2 + position).toFloat(),
                end = placeable.width + start,
            )
        }

    // Writing only on change avoids invalidating readers on every measure pass; a write triggers
    // recomposition so updateOffset and the effect see the new positions.
    if (itemPositions.value != measuredPositions) {
        itemPositions.value = measuredPositions
    }

    val width = constraints.maxWidth
    if (measuredItemPlaceables.isEmpty()) {
        layout(width, 0) {}
    } else {
        // Left edge that centers the base item at offset 0: layout width 300 and item width 60
        // give 120, and an offset of -70 gives 50.
        val currentBasePosition =
            width / 2 + scrollOffset.value.roundToInt() -
                measuredItemPlaceables[currentBaseSelectedPosition].width / 2
        // Row height is the tallest item; each item is centered vertically within it.
        val height = measuredItemPlaceables.maxOf { placeable -> placeable.height }

        layout(
            width,
            height,
        ) {
            // Places the selected item and the ones after it until the right edge is passed.
            var currentPosition = currentBasePosition
            (currentBaseSelectedPosition..measuredItemPlaceables.lastIndex).takeWhile { i ->
                val placeable = measuredItemPlaceables[i]
                placeable.place(
                    currentPosition,
                    (height - placeable.height) / 2,
                )
                currentPosition += placeable.width + spacing
                // The item that crosses the right edge is still placed, then the loop stops; later
                // items are not placed.
                currentPosition < width
            }

            // Places the items before the selected one until the left edge is passed.
            currentPosition = currentBasePosition
            (currentBaseSelectedPosition - 1 downTo 0).takeWhile { i ->
                val placeable = measuredItemPlaceables[i]
                // Moves left before placing, so each earlier item ends spacing pixels before the
                // next item's left edge.
                currentPosition -= spacing + placeable.width
                placeable.place(
                    currentPosition,
                    (height - placeable.height) / 2,
                )
                // Stops after placing the first item whose left edge is negative.
                currentPosition >= 0
            }
        }
    }
}

private fun Modifier.scrollSelect(
    currentBasePosition: Int,
    animatable: Animatable<Float, AnimationVector1D>,
    itemPositions: List<ItemPosition>,
    onSelected: (Int) -> Unit,
): Modifier = this.composed {
    // Shadows the parameter so the scroll and fling lambdas read the newest Animatable.
    val animatable = rememberUpdatedState(animatable)
    val density = LocalDensity.current
    // Accumulates the raw drag distance from the base item; reset to 0 when the base changes and
    // not clamped itself.
    var baseOffset by remember(currentBasePosition) { mutableStateOf(0f) }
    val scope = rememberCoroutineScope()
    val onSelectedLatest = rememberUpdatedState(onSelected)
    val scrollableState = rememberScrollableState { value ->
        baseOffset += value
        // snapTo clamps to the bounds set in updateOffset, so dragging past either end stops the
        // visible row there.
        scope.launch {
            animatable.value.snapTo(baseOffset)
        }
        // Reports the whole delta as consumed.
        value
    }
    val wheelFlingBehavior = object : FlingBehavior {
        override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
            val offset = animatable.value
            // Without measured positions the velocity is returned unconsumed.
            val baseStart = itemPositions.getOrNull(currentBasePosition)?.start ?: return initialVelocity
            // Projects where the fling comes to rest and settles on the nearest item.
            val restingOffset =
                splineBasedDecay<Float>(density).calculateTargetValue(baseOffset, initialVelocity)
            // Picks the item whose centering offset is closest to the projected rest point;
            // resting at -60 between offsets 0 and -70 picks the one at -70.
            val nearest = itemPositions.indices.minByOrNull { index ->
                abs(baseStart - itemPositions[index].start - restingOffset)
            } ?: return initialVelocity
            offset.animateTo(
                baseStart - itemPositions[nearest].start,
                initialVelocity = initialVelocity,
            )
            // Reports the settled item so the caller's selectedPosition matches the offset already
            // reached.
            onSelectedLatest.value(nearest)
            // Returns 0 to report the velocity as fully consumed.
            return 0f
        }
    }
    this.scrollable(
        state = scrollableState,
        orientation = Orientation.Horizontal,
        flingBehavior = wheelFlingBehavior,
    )
}

/**
 * Sets the Animatable's bounds from the measured positions relative to the base item; a missing
 * base index falls back to 0.
 */
private fun updateOffset(
    itemPositions: List<ItemPosition>,
    currentBasePosition: Int,
    animatable: Animatable<Float, AnimationVector1D>,
) {
    val currentBaseOffset = itemPositions.getOrNull(currentBasePosition)?.start ?: 0f
    // Lower bound centers the last item and upper bound the first; starts 50 and 120 with base
    // index 0 give -70 and 0.
    animatable.updateBounds(
        lowerBound = itemPositions.lastOrNull()?.let { currentBaseOffset - it.start },
        upperBound = itemPositions.firstOrNull()?.let { currentBaseOffset - it.start },
    )
}
