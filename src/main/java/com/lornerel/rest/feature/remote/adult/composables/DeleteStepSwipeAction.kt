/*
 * Swipe delete handler that sends a DeleteStep operation for its bound step to the update
 * callback.
 */
package com.lornerel.rest.feature.remote.adult.composables

import com.lornerel.rest.ui.model.ZalteLio

internal class DeleteStepSwipeAction(
    private val updateOperation: (EditRoutineOperation) -> Boolean,
    private val step: ZalteLio
) : ((suspend () -> Unit) -> Unit) {
    override fun invoke(action: suspend () -> Unit) {
        updateOperation(EditRoutineOperation.DeleteStep(step))
    }
}
