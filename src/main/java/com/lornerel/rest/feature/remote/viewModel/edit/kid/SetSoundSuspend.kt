/*
 * A suspend step-state transform that copies the state with selectedSoundFilterId set to the id
 * captured at construction.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class SetSoundSuspend(private val soundFilterId: String) :
    suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState =
        state.copy(selectedSoundFilterId = soundFilterId)
}
