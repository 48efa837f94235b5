/*
 * A vertical wheel picker that turns the chosen value into its index and that index into a pixel
 * scroll offset held in an Animatable. numberWheel forwards to numberWheelLayout with a text
 * renderer. numberWheelLayout owns the offset, keeps it in step with value and attaches dragSelect
 * when enabled. WheelRowContents reads the offset during composition to choose which values to
 * draw, how far to shift them and how much to fade each. dragSelect snaps the offset while the
 * pointer moves, then flings, settles on a row and reports that row back through onValueChange, so
 * the caller's new value closes the loop.
 */
package app.picker

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.verticalDrag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumePositionChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui5.applyEnabledAlpha
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Wheel/drum number picker that renders each number as text produced by [toText].
 */
@Composable
public fun numberWheel(
    modifier: Modifier = Modifier,
    value: Int,
    onValueChange: (Int) -> Unit,
    dividerColor: Color? = null,
    values: List<Int>,
    visibleCount: Int = 2,
    toText: (Int) -> String = { it.toString() },
    enabled: Boolean = true,
) {
  numberWheelLayout(
      value = value,
      onValueChange = onValueChange,
      values = values,
      modifier = modifier,
      visibleCount = visibleCount,
      dividerColor = dividerColor,
      content = { number, _ -> Text(toText(number)) },
      enabled = enabled,
  )
}

/**
 * Slot/content-parameterized wheel. [content] renders each number label. When [dividerColor]
 * is set, dividers are drawn around the selected row.
 */
@Composable
public fun numberWheelLayout(
    value: Int,
    onValueChange: (Int) -> Unit,
    values: List<Int>,
    modifier: Modifier = Modifier,
    visibleCount: Int = 2,
    dividerColor: Color? = null,
    content: @Composable (value: Int, itemHeight: Dp) -> Unit = { number, _ ->
      Text(number.toString())
    },
    enabled: Boolean = true,
    itemHeight: Dp = 40.dp,
) {
  // A value missing from values gives indexOf -1, which is coerced so the first item counts as
  // selected.
  val selectedIndex = values.indexOf(value).coerceAtLeast(0)
  // The drag callback is captured by pointerInput, which restarts only on height or count changes,
  // so reading through this State compares against the latest index.
  val currentIndex by rememberUpdatedState(selectedIndex)
  val verticalMargin: Dp = 8.dp

  // For example, visibleCount 2 gives 5 rows: two above the selected row and two below it.
  val rowsToBeVisible = visibleCount * 2 + 1
  val heightPx = with(LocalDensity.current) { itemHeight.toPx() }
  // For example, index 3 with a row height of 80px gives a target of 240px.
  val target = selectedIndex * heightPx
  // The offset is recreated, starting at the current target, whenever values or the row height
  // change.
  val offset = remember(values, heightPx) { Animatable(target) }
  // Runs on every recomposition so the bounds follow the list size; they clamp both drag snaps and
  // flings, for example 0 to 720px for 10 rows of 80px.
  offset.updateBounds(0f, (values.size - 1) * heightPx)
  // Animates to an externally changed value; the check skips the animation when a drag has already
  // settled exactly on the target.
  LaunchedEffect(target) { if (offset.value != target) offset.animateTo(target) }
  val wheelModifier =
      modifier
          .padding(vertical = verticalMargin)
          .height(itemHeight * rowsToBeVisible)
          .clipToBounds()
  val verticalModifier: Modifier =
      if (enabled) {
        // The callback fires only when the settled row differs from the current one, so flinging
        // back onto the same row emits nothing.
        wheelModifier.dragSelect(values.size, offset, heightPx) { index ->
          if (index != currentIndex) {
            values.getOrNull(index)?.let { onValueChange(it) }
          }
        }
      } else {
        wheelModifier
      }
  Box(
      modifier = verticalModifier,
      contentAlignment = Alignment.TopCenter,
  ) {
    WheelRowContents(
        dividerColor,
        enabled,
        itemHeight,
        heightPx,
        visibleCount,
        offset,
        rowsToBeVisible,
        values,
        content,
    )
  }
}

// Divider drawn at the given vertical offset, marking an edge of the selected row.
@Composable
private fun SelectedRowDivider(
    color: Color,
    enabled: Boolean,
    offset: Dp,
) {
  Divider(
      modifier = Modifier.offset(y = offset).applyEnabledAlpha(enabled),
      color = color,
  )
}

// Lays out one extra row above and below the visible ones and shifts them by the fractional
// scroll offset; rows fade out with their distance from the centre row.
@Composable
private fun WheelRowContents(
    dividerColor: Color?,
    enabled: Boolean,
    itemHeight: Dp,
    itemHeightPx: Float = with(LocalDensity.current) { itemHeight.toPx() },
    visibleCount: Int,
    offset: Animatable<Float, AnimationVector1D>,
    rowsToBeVisible: Int,
    values: List<Int>,
    numberContent: @Composable (value: Int, itemHeight: Dp) -> Unit,
) {
  if (dividerColor != null) {
    // The two dividers mark the top and bottom edges of the centre row, for example at 80dp and
    // 120dp with visibleCount 2 and 40dp rows.
    SelectedRowDivider(dividerColor, enabled, itemHeight * visibleCount)
    SelectedRowDivider(dividerColor, enabled, itemHeight * (visibleCount + 1))
  }
  // The two extra rows fill the gaps that appear at the edges while a row is only partly scrolled
  // into view.
  val rowCount = rowsToBeVisible + 2
  val columnHeight = itemHeight * rowCount
  // The column is shifted up by the fractional part of the offset; for example, an offset of 250
  // with 80px rows shifts it up by 10px.
  val columnOffset = -with(LocalDensity.current) { (offset.value % itemHeightPx).toDp() }
  // For example, visibleCount 2 gives rowCount 7 and centerRow 4.
  val centerRow = rowCount - visibleCount - 1
  Column(
      modifier = Modifier.requiredHeight(columnHeight).offset(y = columnOffset),
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // For example, an offset of 240 with 80px rows gives 3 - 2 - 1 = 0, so the indices 0 through 6
    // are laid out.
    val startIndex = (offset.value / itemHeightPx).toInt() - visibleCount - 1
    val offsetMod = offset.value % itemHeightPx / itemHeightPx
    for (index in startIndex until rowCount + startIndex) {
      // Indices before the start or past the end yield null, which leaves an empty box that keeps
      // the spacing.
      val item = values.getOrNull(index)
      // At an offset of 240, item 3 sits in position 4 with offsetMod 0, so dist is 0 and its
      // alpha is 1; at dist 1 the alpha is 0.7, and from dist 3 up it is floored at 0.3.
      val dist = abs(centerRow + offsetMod - (index - startIndex + 1))
      Box(
          modifier =
              Modifier.applyEnabledAlpha(enabled, max(0.3f, 1.0f - dist * 0.3f))
                  .height(itemHeight),
          contentAlignment = Alignment.Center,
      ) {
        if (item != null) numberContent(item, itemHeight)
      }
    }
  }
}

// Scrolls [offset] with vertical drags, then flings and settles on the nearest item and
// reports its index to [onSelected].
private fun Modifier.dragSelect(
    count: Int,
    offset: Animatable<Float, AnimationVector1D>,
    itemHeightPx: Float,
    onSelected: (Int) -> Unit,
): Modifier =
    pointerInput(itemHeightPx, count) {
      // The decay is built from the pointer scope's density.
      val decay = splineBasedDecay<Float>(this)
      coroutineScope {
        forEachGesture {
          val dragStart =
              awaitPointerEventScope {
                val down = awaitFirstDown()
                // This returns null if the pointer lifts before crossing the touch slop, so a tap
                // never scrolls and the loop simply waits for the next gesture.
                awaitTouchSlopOrCancellation(down.id) { change, _ ->
                  change.consumePositionChange()
                }
              } ?: return@forEachGesture
          val pointerId = dragStart.id
          val velocityTracker = VelocityTracker()
          velocityTracker.addPointerInputChange(dragStart)
          // Applies the movement of the event that crossed the slop, so no distance is lost.
          dragStart.dragBy(offset)
          awaitPointerEventScope {
            verticalDrag(pointerId) { change ->
              velocityTracker.addPointerInputChange(change)
              // snapTo suspends but this callback does not, hence the launch.
              launch { change.dragBy(offset) }
            }
          }
          // The sign is flipped because the offset moves opposite to the finger: an upward fling
          // gives a positive velocity that heads toward higher indices.
          val velocity = -velocityTracker.calculateVelocity().y
          val targetIndex =
              (decay.calculateTargetValue(offset.value, velocity) / itemHeightPx).roundToInt()
          launch {
            // The decay stops early at a bound, and its end velocity carries into the settle so
            // the motion stays continuous.
            val endVelocity = offset.animateDecay(velocity, decay).endState.velocity
            offset.animateTo(targetIndex * itemHeightPx, initialVelocity = endVelocity)
            // coerceIn keeps a predicted index such as -1 inside the list before it is reported.
            onSelected(targetIndex.coerceIn(0 until count))
          }
        }
      }
    }

// Moves the offset opposite to the pointer's vertical movement.
private suspend fun PointerInputChange.dragBy(offset: Animatable<Float, AnimationVector1D>) {
  // Pointer y grows downward, so dragging down lowers the offset and brings earlier values into
  // view.
  val dragAmount = -positionChange().y
  offset.snapTo(offset.value + dragAmount)
}
