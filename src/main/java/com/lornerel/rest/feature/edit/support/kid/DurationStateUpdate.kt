/*
 * Produces a copy of a step's edited state with its duration component state replaced by the
 * result of a suspending transform.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentState
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

/**
 * The transform receives the current duration state as receiver and returns the replacement value.
 */
internal class DurationStateUpdate(private val update: suspend DurationComponentState.() -> DurationComponentState) {
    suspend operator fun invoke(state: InternalStepEditedState): InternalStepEditedState {
        return state.copy(durationComponentState = update.invoke(state.durationComponentState))
    }
}
