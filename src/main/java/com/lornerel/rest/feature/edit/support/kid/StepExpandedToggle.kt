package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class StepExpandedToggle {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        // With no explicit expansion yet, the step counts as expanded when it is enabled.
        return state.copy(
            stepExpanded = state.stepExpanded?.let { !it } ?: !state.stepEnabled
        )
    }
}
