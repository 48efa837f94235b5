package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class StepEnabledUpdate(private val newEnabled: Boolean) {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        // Changing the enabled flag also resets any explicit expansion choice.
        return state.copy(stepEnabled = newEnabled, stepExpanded = null)
    }
}
