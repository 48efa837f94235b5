/*
 * A suspend step-state transform that converts the captured float volume with toRawValue and
 * stores the result as soundIntensity in a copy.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.common.toRawValue

internal class SetVolumeSuspend(private val volume: Float) :
    suspend (KidRoutineSaveSupport.InternalStepEditedState) -> KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState =
        state.copy(soundIntensity = toRawValue(volume))
}
