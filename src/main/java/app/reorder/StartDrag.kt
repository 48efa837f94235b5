/*
 * Records the pointer that starts a drag and, if given, its offset; the offset defaults to null.
 */
package app.reorder

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId

internal data class StartDrag(val id: PointerId, val offset: Offset? = null)
