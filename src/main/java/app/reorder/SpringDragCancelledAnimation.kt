/*
 * Tracks the key of the item being returned and a spring-animated offset, both exposed through
 * DragCancelledAnimation. dragCancelled sets the position, snaps the offset to where the drag
 * ended, suspends while it springs to zero, and then clears the position. The position is Compose
 * state, and Animatable values are state-backed too, so readers recompose as either changes.
 */
package app.reorder

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.spring
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Moves the dragged item back to its start position with a spring animation after a drag is cancelled.
 */
class SpringDragCancelledAnimation(private val stiffness: Float = Spring.StiffnessMediumLow) : DragCancelledAnimation {
    private val offsetAnimatable = Animatable(Offset.Zero, Offset.VectorConverter)

    private var _position by mutableStateOf<ShadowKey?>(null)
    override val position: ShadowKey?
        get() = _position

    override val springOffset: SpringOffset
        get() = offsetAnimatable.value.packedValue

    override suspend fun dragCancelled(position: ShadowKey?, offset: Offset) {
        setPosition(position)

        // Snapping first makes the spring start at the drop point; for example, an offset of (0,
        // 120) animates back to (0, 0).
        offsetAnimatable.snapTo(offset)
        offsetAnimatable.animateTo(Offset.Zero, spring(stiffness = stiffness, visibilityThreshold = Offset.VisibilityThreshold))

        setPosition(null)
    }

    private fun setPosition(position: ShadowKey?) {
        _position = position
    }
}
