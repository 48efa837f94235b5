/*
 * Limits swipe-to-delete to one row at a time. A row claims the active slot with setActive.
 * directionsFor then gives the directions only to that row, or to every row while none is active,
 * unless blockSwipeToDelete vetoes the row.
 */
package app.ui.gesture

import androidx.compose.material.DismissDirection
import androidx.compose.runtime.mutableStateOf

internal class DefaultSwipeToDeleteState<IdType: Any>(
    private val directions: Set<DismissDirection>,
    private val blockSwipeToDelete: (IdType) -> Boolean
) : SwipeToDeleteState<IdType> {

    private val activeId = mutableStateOf<IdType?>(null)
    private val allowedIds = mutableStateOf<List<IdType>>(emptyList())

    override fun getDirections() = directions

    override fun directionsFor(id: IdType): Set<DismissDirection> {
        // Example: with 7 active and allowedIds [7, 8], directionsFor(8) is empty and
        // directionsFor(7) gets the directions.
        val currentId = currentId() ?: id
        return when {
            currentId != id -> emptySet()
            blockSwipeToDelete(id) -> emptySet()
            else -> getDirections()
        }
    }

    override fun setActive(id: IdType, active: Boolean) {
        synchronized(activeId) {
            when {
                // The first claim wins; other rows are ignored until the holder releases.
                active && activeId.value == null -> activeId.value = id
                !active && activeId.value == id -> activeId.value = null
                else -> Unit
            }
        }
    }

    fun currentId(): IdType? {
        val value = activeId.value
        // An active id missing from allowedIds counts as no active row.
        return if (value != null && allowedIds.value.contains(value)) value else null
    }

    fun setAllowedIds(ids: Collection<IdType>) {
        allowedIds.value = ids.toList()
    }
}
