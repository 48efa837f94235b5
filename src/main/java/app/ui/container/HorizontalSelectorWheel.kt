/*
 * Lays out every value's content in a horizontal row, centers the item that matches currentKey,
 * and slides the row by an animated pixel offset. On each measure, the policy records each item's
 * start, center and end in a shared positions state. That list bounds the offset, guides fling
 * snapping in scrollSelect and gives the LaunchedEffect its animation target. Taps and flings set
 * selectedIndex, and the selected key is then reported through onSelectedChanged. selectedIndex
 * and offset are both recreated when currentIndex changes, so the wheel starts again at zero
 * offset once the caller applies the new key.
 */
package app.ui.container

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
import androidx.compose.runtime.Stable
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
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sign

@Composable
fun <T, K> HorizontalSelectorWheel(
    currentKey: K,
    modifier: Modifier = Modifier,
    onSelectedChanged: (K) -> Unit,
    key: (T) -> K,
    values: List<T>,
    itemSpacing: Dp = 0.dp,
    selectable: Boolean = true,
    itemContents: @Composable (T) -> Unit,
) {
    // This falls back to 0 when no key matches or values is empty.
    val currentIndex = values.indexOfFirst { key(it) == currentKey }.coerceAtMost(values.lastIndex).coerceAtLeast(0)
    // Reset to currentIndex whenever the caller's key resolves to a different index.
    val selectedIndex = remember(currentIndex) { mutableStateOf(currentIndex) }
    val onSelectedChangedState by rememberUpdatedState(onSelectedChanged)
    // Pixel shift of the row relative to the centered base item; a positive value moves items
    // right, bringing earlier items toward the middle.
    val offset = remember(currentIndex) { Animatable(0f) }
    val positions = remember(values, itemContents) { mutableStateOf(emptyList<WheelPositionInformation>()) }
    // The latest placeable for each index is kept until values or itemContents change.
    val cache = remember(values, itemContents) { mutableMapOf<Int, Placeable>() }

    // Bounds run from base center minus last center to base center minus first center; with
    // centers 50, 150, 250 and base index 1 they are -100..100, just enough to center either end
    // item.
    if (positions.value.isNotEmpty()) positions.value.updateScrollOffset(currentIndex, offset)
    // Animate the wheel towards the newly selected item and report the selection once it settles.
    LaunchedEffect(selectedIndex.value, positions.value.isEmpty()) {
        // diff is the offset that centers the selected item: base center 150 and selected center
        // 250 give -100. The effect is also keyed on positions being empty, so it retries after
        // the first measure if positions were missing.
        val diff = positions.value.getOrNull(currentIndex)?.center?.minus(
            positions.value.getOrNull(selectedIndex.value)?.center ?: return@LaunchedEffect
        ) ?: return@LaunchedEffect
        // When the offset already sits at diff, as after a fling, nothing is animated or reported
        // here; the fling path reports on its own.
        if (diff != offset.value) {
            offset.animateTo(diff)
            // Runs only after animateTo completes; a newer selection cancels the effect before
            // this report.
            onSelectedChangedState(key(values[selectedIndex.value]))
        }
    }
    val measurePolicy = createWheelMeasurePolicy(cache, with(LocalDensity.current) { itemSpacing.toPx() }, positions, currentIndex, offset)

    // With selectable false, the wheel neither scrolls nor reacts to taps.
    val wheelModifier = modifier then if (selectable) Modifier.scrollSelect(
        currentIndex, offset, positions.value,
    ) { selectedIndex.value = it; onSelectedChangedState(key(values[selectedIndex.value])) }
    else Modifier
    Layout(content = {
        values.forEachIndexed { index, value ->
            val offsetModifier: Modifier = (Modifier then if (selectable) Modifier.composed {
                val interactionSource = remember { MutableInteractionSource() }
                // A tap only sets selectedIndex; the LaunchedEffect then animates and reports the
                // key. indication is null, so no visual feedback is drawn.
                Modifier.clickable(
                    enabled = true,
                    interactionSource = interactionSource,
                    indication = null,
                ) { selectedIndex.value = index }
            } else Modifier)
            Box(
                propagateMinConstraints = false,
                contentAlignment = Alignment.Center,
                modifier = offsetModifier,
            ) {
                itemContents(value)
            }
        }
    }, modifier = wheelModifier, measurePolicy = measurePolicy)
}

private fun createWheelMeasurePolicy(
    cache: MutableMap<Int, Placeable>,
    itemSpacing: Float,
    positions: MutableState<List<WheelPositionInformation>>,
    baseIndex: Int,
    offset: Animatable<Float, AnimationVector1D>,
) = object : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Width is unbounded so each item keeps its natural width; the height constraints pass
        // through unchanged.
        val childConstraints = constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE)
        val placeables = measurables.mapIndexed { index, measurable ->
            measurable.measure(childConstraints).also { cache[index] = it }
        }
        // Yields n+1 start positions: widths 100 and 80 with spacing 10 give 0, 110, 200, and only
        // the first n are used. Spacing is rounded the same way as in placement, so recorded and
        // placed gaps match.
        val itemPositions = placeables.runningFold(0) { acc, placeable ->
            acc + placeable.width + itemSpacing.roundToInt()
        }
        // The center uses integer halving, so a 75-wide item at start 0 gets center 37.
        val newPositions = placeables.mapIndexed { index, placeable ->
            WheelPositionInformation(itemPositions[index].toFloat(),
                (itemPositions[index] + placeable.width / 2).toFloat(),
                (itemPositions[index] + placeable.width).toFloat())
        }
        // Positions are only written when they differ, which relies on the value equality of
        // WheelPositionInformation; rewriting equal lists would restart the effect keyed on them.
        if (positions.value != newPositions) positions.value = newPositions

        val maxWidth = constraints.maxWidth
        // The row is as tall as its tallest child; shorter children are centered vertically.
        val layoutHeight = placeables.maxOfOrNull { it.height } ?: 0
        return if (placeables.isNotEmpty()) {
            // The base item is centered (shifted by the scroll offset); the others are laid out to both sides of it.
            val xPositionStart = maxWidth / 2 + offset.value.roundToInt() - placeables[baseIndex].width / 2
            layout(maxWidth, layoutHeight) {
                var xPositionRight = xPositionStart
                val spacing = itemSpacing.roundToInt()
                for (index in baseIndex..placeables.lastIndex) {
                    val placeable = placeables[index]
                    placeable.place(xPositionRight, (layoutHeight - placeable.height) / 2)
                    xPositionRight += placeable.width + spacing
                    // Placement stops once the next start reaches the right edge, so items beyond
                    // it are not placed.
                    if (xPositionRight >= maxWidth) break
                }
                var xPositionLeft = xPositionStart
                for (index in baseIndex - 1 downTo 0) {
                    val placeable = placeables[index]
                    xPositionLeft -= spacing + placeable.width
                    placeable.place(xPositionLeft, (layoutHeight - placeable.height) / 2)
                    // Mirrors the right-hand loop, stopping once an item starts left of zero.
                    if (xPositionLeft < 0) break
                }
            }
        } else layout(maxWidth, 0) {}
    }
}

private fun Modifier.scrollSelect(
    baseIndex: Int,
    offset: Animatable<Float, AnimationVector1D>,
    positions: List<WheelPositionInformation>,
    onSelect: (Int) -> Unit,
) = composed {
    val currentOffset by rememberUpdatedState(offset)
    val density = LocalDensity.current
    // Accumulated drag offset; it restarts at 0 when baseIndex changes, matching the recreated
    // Animatable.
    var position by remember(baseIndex) { mutableStateOf(0f) }
    val scope = rememberCoroutineScope()
    val currentOnSelect by rememberUpdatedState(onSelect)

    val scrollState = rememberScrollableState { delta ->
        position += delta
        // Each delta moves the offset immediately through snapTo, which respects the bounds set by
        // updateScrollOffset.
        scope.launch { currentOffset.snapTo(position) }
        // Returning the full delta marks the whole drag as consumed.
        delta
    }

    Modifier.scrollable(
        state = scrollState,
        orientation = Orientation.Horizontal,
        flingBehavior = object : FlingBehavior {
            override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
                val decay = splineBasedDecay<Float>(density)
                // The offset first decays from the fling velocity; if it hits a bound it stops
                // early, and endVelocity keeps the velocity it had at that point.
                val endVelocity = currentOffset.animateDecay(initialVelocity, decay).endState.velocity
                // Where the fling would come to rest from position, ignoring bounds.
                val target = decay.calculateTargetValue(position, initialVelocity)

                // Snap to the item closest to the fling target, preferring one in the direction of the remaining velocity.
                val difference = positions[baseIndex].center - target
                val newPositionInformation = positions.mapIndexed { idx, info -> idx to (difference - info.center) }
                val floor = newPositionInformation.minOfOrNull() { abs(it.second) }
                // Ties go to the item whose correction has the same sign as endVelocity.
                val newOffset = newPositionInformation.filter { abs(it.second) == floor }
                    .minByOrNull { if (sign(endVelocity) == sign(it.second)) 0 else 1 }
                    ?: (0 to 0f)
                // target plus the correction puts the chosen item's center exactly in the middle.
                position = newOffset.second + target

                currentOffset.animateTo(position, initialVelocity = initialVelocity)
                // Reported after the snap animation. The caller's update of selectedIndex then
                // finds the offset already at diff.
                currentOnSelect(newOffset.first)
                return endVelocity
            }
        },
    )
}

private fun List<WheelPositionInformation>.updateScrollOffset(
    currentBasePosition: Int,
    offset: Animatable<Float, AnimationVector1D>,
) {
    // Falls back to 0 when the index is out of range. On an empty list both bounds are null, so
    // the offset stays unbounded.
    val base = getOrNull(currentBasePosition)?.center ?: 0f
    val end = lastOrNull()?.center
    val front = firstOrNull()?.center

    offset.updateBounds(
        lowerBound = end?.let { base.minus(it) },
        upperBound = front?.let { base.minus(it) },
    )
}

/**
 * Pixel start, center and end of one item, measured from the first item's start. Value equality
 * lets the measure policy skip rewriting an unchanged list, and toString prints "start-end
 * (center)" to two decimals.
 */
@Stable
private class WheelPositionInformation(val start: Float, val center: Float, val end: Float) {
    override fun equals(other: Any?): Boolean =
        if (other is WheelPositionInformation) start == other.start &&
                center == other.center && end == other.end else super.equals(other)

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + center.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    override fun toString(): String = "${"%.2f".format(start)}-${"%.2f".format(end)} " +
            "(${"%.2f".format(center)})"
}
