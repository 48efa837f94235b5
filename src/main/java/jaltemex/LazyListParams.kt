/*
 * Bundles the list states and row callbacks that JalteMexScreen takes, keeping swipe-to-delete
 * keyed by Long item ids beside the reorder state and its items.
 */
package jaltemex

import org.burnoutcrew.reorderable.ReorderableLazyListState
import app.riot.viewmodel.ScheduledItemRowContentWithId
import app.ui.gesture.SwipeToDeleteState

data class LazyListParams(
    val swipeToDeleteState: SwipeToDeleteState<Long>,
    val reorderableLazyListState: ReorderableLazyListState,
    val reorderableItems: List<ScheduledItemRowContentWithId>,
    val onSwipeDismissed: (Long, Boolean, suspend () -> Unit) -> Unit,
    val onEnabledChanged: (Long, Boolean, Boolean) -> Unit,
    val onRoutineClicked: (Long) -> Unit,
)
