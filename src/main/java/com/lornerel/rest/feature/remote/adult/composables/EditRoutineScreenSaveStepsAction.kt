/*
 * Save action that sends a SaveSteps operation to the update callback.
 */
package com.lornerel.rest.feature.remote.adult.composables

internal class EditRoutineScreenSaveStepsAction(
    private val updateOperation: (EditRoutineOperation) -> Boolean
) : () -> Unit {
    override fun invoke() {
        updateOperation(EditRoutineOperation.SaveSteps)
    }
}
