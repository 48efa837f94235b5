/*
 * Draws one row of the reorderable step list. It looks up the id at the given position, then finds
 * its step in the map. If there is no step for that id, nothing is drawn. Otherwise the drag
 * offset from the reorder state and long-press reorder detection are placed on a modifier. The row
 * is raised while it is being dragged. It sits inside SwipeToDelete only when more than one step
 * remains.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lornerel.rest.composables.SwipeToDelete
import com.lornerel.rest.ui.model.ZalteLio

import org.burnoutcrew.reorderable.ReorderableState
import org.burnoutcrew.reorderable.detectReorderAfterLongPress
import org.burnoutcrew.reorderable.draggedItem

@Composable
internal fun LazyItemScope.MainContentStepItem(
    index: Int,
    items: List<Int>,
    reorderState: ReorderableState<Any?>,
    routineSteps: Map<Int, ZalteLio>,
    orderedStepIds: SnapshotStateList<Int>,
    updateOperation: (EditRoutineOperation) -> Boolean,
    firstKey: State<Any?>
) {
    val itemId = items[index]
    // Reads firstKey's value during composition.
    val offsetOrNull =
        reorderState.offsetWithBoundsByKey(itemId, maxOffset = Int.MAX_VALUE, firstKey = firstKey.value)

    val step = routineSteps[itemId]
    if (step != null) {
        val stepModifier = Modifier
            .draggedItem(offsetOrNull.value)
            .detectReorderAfterLongPress(reorderState)
        // The dragged key is untyped, so it only matches this row when it is an Int equal to this
        // id.
        val dragging = reorderState.draggedKey
        // Only the row currently being dragged is raised
        val elevation = if (dragging is Int && itemId == dragging) {
            draggingElevation
        } else {
            0.dp
        }

        // Swipe-to-delete is offered only while more than one step remains
        if (orderedStepIds.size > 1) {
            SwipeToDelete(
                modifier = stepModifier,
                onDelete = DeleteStepSwipeAction(updateOperation, step),
                content = { DraggableRoutineRowContent(elevation, step, updateOperation) }
            )
        } else {
            // With a single step, this branch uses neither stepModifier nor its drag offset or
            // reorder detection.
            DraggableRoutineRow(elevation, step, updateOperation)
        }
    }
}
