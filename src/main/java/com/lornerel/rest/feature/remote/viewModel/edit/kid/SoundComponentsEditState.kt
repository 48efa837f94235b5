/*
 * A suspend function object that returns a copy of each given step state with
 * keepPlayingSoundEnabled replaced by the constructor's flag, leaving the passed state unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class SoundComponentsEditState(
    private val keepPlayingSoundEnabled: Boolean
) : suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {

    override suspend fun invoke(stepState: KidRoutineSaveSupport.InternalStepEditedState): KidRoutineSaveSupport.InternalStepEditedState {
        return stepState.copy(keepPlayingSoundEnabled = keepPlayingSoundEnabled)
    }
}
