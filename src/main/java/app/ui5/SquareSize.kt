/*
 * Builds a DpSize whose width and height are both the given Dp.
 */
package app.ui5

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

fun squareSize(size: Dp): DpSize = DpSize(size, size)
