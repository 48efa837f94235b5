/*
 * Click action that sends an AddStep operation to the supplied update callback.
 */
package com.lornerel.rest.feature.remote.adult.composables

internal class AddStepAction(private val updateOperation: (EditRoutineOperation) -> Boolean) :
    () -> Unit {
    override fun invoke() {
        updateOperation(EditRoutineOperation.AddStep)
    }
}
