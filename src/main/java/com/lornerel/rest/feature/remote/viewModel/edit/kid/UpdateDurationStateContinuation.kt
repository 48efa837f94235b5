/*
 * Applies the suspending update to a step's duration state and returns a copy of the step holding
 * the result.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import com.lornerel.rest.feature.remote.viewModel.DurationComponentState

internal suspend fun updateDurationState(
    state: KidRoutineSaveSupport.InternalStepEditedState,
    update: suspend (DurationComponentState) -> DurationComponentState,
): KidRoutineSaveSupport.InternalStepEditedState = state.copy(durationComponentState = update(state.durationComponentState))
