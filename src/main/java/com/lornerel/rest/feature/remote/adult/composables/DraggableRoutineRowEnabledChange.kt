/*
 * Enabled toggle handler that sends the new enabled value for its bound step to the update
 * callback.
 */
package com.lornerel.rest.feature.remote.adult.composables

import com.lornerel.rest.ui.model.ZalteLio

internal class DraggableRoutineRowEnabledChange(
    private val updateOperation: (EditRoutineOperation) -> Boolean,
    private val step: ZalteLio
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        updateOperation(EditRoutineOperation.UpdateEnabled(step, enabled))
    }
}
