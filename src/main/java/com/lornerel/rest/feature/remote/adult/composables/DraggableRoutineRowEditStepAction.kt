/*
 * Edit action that asks the update callback to open the bound step, identified by its index.
 */
package com.lornerel.rest.feature.remote.adult.composables

import com.lornerel.rest.ui.model.ZalteLio

internal class DraggableRoutineRowEditStepAction(
    private val updateOperation: (EditRoutineOperation) -> Boolean,
    private val step: ZalteLio
) : () -> Unit {
    override fun invoke() {
        updateOperation(EditRoutineOperation.EditStep(step.index))
    }
}
