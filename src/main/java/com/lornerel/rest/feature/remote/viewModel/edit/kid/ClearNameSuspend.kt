/*
 * A suspend step-state transform that returns a copy with currentName set to the empty string and
 * every other field kept.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class ClearNameSuspend : suspend (KidRoutineSaveSupport.InternalStepEditedState) ->
    KidRoutineSaveSupport.InternalStepEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalStepEditedState):
        KidRoutineSaveSupport.InternalStepEditedState =
        state.copy(currentName = "")
}
