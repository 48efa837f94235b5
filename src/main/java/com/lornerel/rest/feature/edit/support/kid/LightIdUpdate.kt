/*
 * Produces a copy of a step's edited state whose light id is replaced by the id given at
 * construction.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class LightIdUpdate(private val newId: String) {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        return state.copy(lightId = newId)
    }
}
