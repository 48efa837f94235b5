/*
 * Applies edit operations for previews to in-memory state: an ordered list of step ids and a map
 * from step index to ZalteLio. Move, UpdateEnabled and DeleteStep change that state. SaveSteps,
 * AddStep and EditStep are only logged. Every operation returns true.
 */
package com.lornerel.rest.feature.remote.adult.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.lornerel.rest.ui.model.ZalteLio

import org.burnoutcrew.reorderable.move

import timber.log.Timber

internal class EditScreenPreviewOperationHandler(
    private val orderedIdList: SnapshotStateList<Int>,
    private val memorySteps: MutableState<Map<Int, ZalteLio>>
) : (EditRoutineOperation) -> Boolean {
    override fun invoke(op: EditRoutineOperation): Boolean {
        when (op) {
            EditRoutineOperation.SaveSteps -> {
                Timber.i("Saved steps in preview: ${memorySteps.value.toList()}")
            }
            EditRoutineOperation.AddStep -> {
                Timber.i("Add step!")
            }
            is EditRoutineOperation.Move -> {
                // Reorders ids in place; for example, moving index 0 to 2 turns [3,5,7] into
                // [5,7,3].
                orderedIdList.move(op.fromIndex, op.toIndex)
            }
            is EditRoutineOperation.UpdateEnabled -> {
                // Writes a new map to the state instead of changing the current one in place, so
                // the state holder sees a new value and readers recompose.
                val data = memorySteps.value.toMutableMap()
                val step = data[op.step.index]
                // An index that is not in the map leaves the state unchanged.
                if (step != null) {
                    data[op.step.index] = step.copy(isEnabled = op.enabled)
                    memorySteps.value = data
                }
            }
            is EditRoutineOperation.DeleteStep -> {
                val data = memorySteps.value.toMutableMap()
                // The id leaves the ordered list even if the map has no entry for it. The map
                // state is reassigned only when an entry was actually removed.
                orderedIdList.remove(op.step.index)
                if (data.remove(op.step.index) != null) {
                    memorySteps.value = data
                }
            }
            is EditRoutineOperation.EditStep -> {
                Timber.i("Edit step with id=${op.stepId}!")
            }
        }
        return true
    }
}
