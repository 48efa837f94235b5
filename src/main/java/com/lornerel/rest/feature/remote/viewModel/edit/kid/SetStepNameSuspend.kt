/*
 * A suspend step-state transform that copies the state with currentName replaced by the given
 * name; no trimming or length check applies.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class SetStepNameSuspend(private val name: String) :
    suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState {
        return state.copy(currentName = name)
    }
}
