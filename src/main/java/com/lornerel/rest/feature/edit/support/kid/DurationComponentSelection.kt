package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState

// Switches editing to the duration component of the step at the given index.
internal class DurationComponentSelection(private val index: Int) {
    suspend operator fun invoke(state: InternalEditedState): InternalEditedState {
        // Collapses the time picker so only the duration component is open. The index is not
        // range-checked here and should point at an existing step.
        return state.copy(
            scheduleState = state.scheduleState.copy(
                timePickerExpanded = false,
            ),
            currentComponent = CurrentEditedComponent.Duration,
            currentEditedStepIndex = index,
        )
    }
}
