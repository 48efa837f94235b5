/*
 * Immutable holder of three float positions; only center is publicly readable.
 */
package app.ui.container

import androidx.compose.runtime.Immutable

@Immutable
data class PositionInformation(
	private val start: Float,
	val center: Float,
	private val end: Float,
)
