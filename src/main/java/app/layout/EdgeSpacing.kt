package app.layout

import androidx.compose.ui.unit.LayoutDirection

/**
 * Start and end depend on layout direction; top and bottom do not.
 */
interface EdgeSpacing {
	/** The top spacing. */
	val topSpacing: Float

	/** The bottom spacing. */
	val bottomSpacing: Float

	/**
	 * Get the spacing on the starting edge.
	 */
	fun getStartSpacing(layoutDirection: LayoutDirection): Float

	/**
	 * Get the spacing on the ending edge.
	 */
	fun getEndSpacing(layoutDirection: LayoutDirection): Float
}
