/*
 * Exposes one WindowInsetsCompat type as Compose WindowInsets, holding the latest values in
 * snapshot state so readers recompose when update replaces them. The getters return those pixel
 * values as they are, ignoring density and layout direction.
 */
package app.layout

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class WindowInsetsTracker(
	private val type: Int,
	private val name: String
) : WindowInsets {
	var insets: Insets by mutableStateOf(Insets.NONE)

	private var visible: Boolean by mutableStateOf(true)

	override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int = insets.left

	override fun getTop(density: Density): Int = insets.top

	override fun getRight(density: Density, layoutDirection: LayoutDirection): Int = insets.right

	override fun getBottom(density: Density): Int = insets.bottom

	/**
	 * Identity rests on type alone, so two trackers for the same type compare equal whatever their
	 * name or current insets.
	 */
	override fun equals(other: Any?): Boolean = other is WindowInsetsTracker && type == other.type

	override fun hashCode(): Int = type.hashCode()

	override fun toString(): String = "$name(${insets.left}, ${insets.top}, ${insets.right}, ${insets.bottom})"

	/**
	 * A typeMask of 0 refreshes unconditionally; otherwise a tracker of type 2 updates for mask 6
	 * but not for mask 4.
	 */
	fun update(windowInsetsCompat: WindowInsetsCompat, typeMask: Int) {
		// We only need to update if the type we're tracking is included in the typeMask
		if (typeMask == 0 || (typeMask and type) != 0) {
			insets = windowInsetsCompat.getInsets(type)
			visible = windowInsetsCompat.isVisible(type)
		}
	}
}
