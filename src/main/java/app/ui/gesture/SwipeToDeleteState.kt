package app.ui.gesture

import androidx.compose.material.DismissDirection

/**
 * Per-id rules let only one row at a time show swipe-to-delete.
 */
interface SwipeToDeleteState<IdType: Any> {
    /**
     * Return the set of directions allowed for Swipe-To-Delete
     */
    fun getDirections(): Set<DismissDirection>

    /**
     * Returns the directions in which the provided id may show a swipe-to-delete, empty if none
     */
    fun directionsFor(id: IdType): Set<DismissDirection>

    /**
     * Sets the active flag that allows to only show swipe-to-delete on one item at a time
     */
    fun setActive(id: IdType, active: Boolean)
}
