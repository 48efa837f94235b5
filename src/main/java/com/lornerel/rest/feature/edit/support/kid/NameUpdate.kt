/*
 * Returns a copy of a step's edited state whose current name is replaced by the name given at
 * construction.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class NameUpdate(private val newName: String) {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        return state.copy(currentName = newName)
    }
}
