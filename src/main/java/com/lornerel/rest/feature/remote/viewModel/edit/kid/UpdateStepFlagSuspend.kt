/*
 * A suspend step-state transform that copies the state with keepPlayingColorEnabled set to the
 * flag captured at construction, keeping all other fields.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class UpdateStepFlagSuspend(private val keepPlayingColorEnabled: Boolean) :
    suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState =
        state.copy(keepPlayingColorEnabled = keepPlayingColorEnabled)
}
