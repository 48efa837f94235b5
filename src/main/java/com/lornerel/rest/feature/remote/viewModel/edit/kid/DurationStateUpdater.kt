package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.EditableField
import com.lornerel.rest.feature.remote.viewModel.DurationComponentState

internal class DurationStateUpdater(
    private val durationType: EditableField,
    private val support: KidZalteLioManagementSupport,
) {
    /**
     * Only the current durationType decides the outcome here; the update function is never called.
     */
    fun applyDurationState(update: suspend (DurationComponentState) -> DurationComponentState) {
        // Collapses the duration editor if it is open, otherwise makes it the edited component.
        if (durationType == EditableField.Duration) {
            support.kidRoutineSaveSupport.clearCurrentEditedComponent()
        } else {
            support.kidRoutineSaveSupport.updateRoutine(::setDurationType)
        }
    }
}
