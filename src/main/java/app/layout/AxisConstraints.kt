/*
 * Keeps Compose Constraints with the main axis stored in the width slots and the cross axis in the
 * height slots. Callers enter through the orientation constructor, adjust bounds with copyWith,
 * and leave through rotateForOrientation with the same orientation, which undoes the swap.
 */
package app.layout

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.unit.Constraints

/** Constraints expressed along a layout's main and cross axes instead of width and height. */
@JvmInline
value class AxisConstraints private constructor(private val value: Constraints) {

	constructor(
		mainAxisMin: Int,
		mainAxisMax: Int,
		crossAxisMin: Int,
		crossAxisMax: Int,
	) : this(
		Constraints(
			minWidth = mainAxisMin,
			maxWidth = mainAxisMax,
			minHeight = crossAxisMin,
			maxHeight = crossAxisMax,
		)
	)

	/**
	 * For Vertical, height becomes main: minHeight 10, maxHeight 500 and widths 0..100 give main
	 * 10..500 and cross 0..100.
	 */
	constructor(c: Constraints, orientation: Orientation) : this(
		mainAxisMin = if (orientation == Orientation.Horizontal) c.minWidth else c.minHeight,
		mainAxisMax = if (orientation == Orientation.Horizontal) c.maxWidth else c.maxHeight,
		crossAxisMin = if (orientation == Orientation.Horizontal) c.minHeight else c.minWidth,
		crossAxisMax = if (orientation == Orientation.Horizontal) c.maxHeight else c.maxWidth,
	)

	fun copyWith(
		mainAxisMin: Int = value.minWidth,
		mainAxisMax: Int = value.maxWidth,
		crossAxisMin: Int = value.minHeight,
		crossAxisMax: Int = value.maxHeight,
	): AxisConstraints {
		return AxisConstraints(mainAxisMin, mainAxisMax, crossAxisMin, crossAxisMax)
	}

	/**
	 * Horizontal returns the stored slots unchanged; any other orientation swaps them back, so the
	 * vertical example above yields width 0..100 and height 10..500.
	 */
	fun rotateForOrientation(orientation: Orientation): Constraints {
		return when (orientation) {
			Orientation.Horizontal -> {
				Constraints(value.minWidth, value.maxWidth, value.minHeight, value.maxHeight)
			}
			else -> {
				Constraints(value.minHeight, value.maxHeight, value.minWidth, value.maxWidth)
			}
		}
	}
}
