package app.ui.gesture

import androidx.compose.material.DismissDirection

/**
 * Convenient wrapper around the SwipeToDeleteState shared across the rows, bound to the id
 * of a single row.
 */
@Suppress("BooleanMethodIsAlwaysInverted", "MemberVisibilityCanBePrivate")
data class SwipeToDeleteRowHandler<IdType: Any>(
    private val id: IdType,
    val swipeToDeleteState: SwipeToDeleteState<IdType>
) {
    /**
     * An empty set means this row may not be swiped right now, because another row is active or
     * this one is blocked.
     */
    fun getDirections(): Set<DismissDirection> = swipeToDeleteState.directionsFor(id)
    fun setActive(active: Boolean) = swipeToDeleteState.setActive(id, active)
}
