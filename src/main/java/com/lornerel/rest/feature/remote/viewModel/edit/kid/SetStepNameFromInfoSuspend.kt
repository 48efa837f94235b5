/*
 * A suspend step-state transform that sets currentName back to the originalName in the captured
 * info's internal state, used by ValidateStepNameAction.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class SetStepNameFromInfoSuspend(private val info: InternalStepStateWithContent) :
    suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState = state.copy(currentName = info.internalState.originalName)
}
