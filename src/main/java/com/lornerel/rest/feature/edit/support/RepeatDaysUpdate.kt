/*
 * A suspendable state-to-state function that replaces the cue's repeat days with the given list of
 * flags.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

internal class RepeatDaysUpdate(private val newDaysOfWeek: List<Boolean>) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        // The list is stored as passed, and its length is not checked here.
        return state.copy(daysOfWeek = newDaysOfWeek)
    }
}
