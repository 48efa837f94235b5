/*
 * Runs the supplied suspend block on the step's duration component state and returns a copy of the
 * edited step state holding its result.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.DurationComponentState

internal class DurationPickerUpdate(
    private val block: suspend (DurationComponentState) -> DurationComponentState
) {

    suspend operator fun invoke(
        state: InternalEditedStepState
    ): InternalEditedStepState {

        return state.copy(
            durationComponentState = block(state.durationComponentState)
        )
    }
}
