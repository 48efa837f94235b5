/*
 * Returns a copy of a step's edited state with its current name set to an empty string.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class NameClear {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        return state.copy(currentName = "")
    }
}
