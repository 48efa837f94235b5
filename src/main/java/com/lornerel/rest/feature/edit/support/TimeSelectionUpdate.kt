/*
 * A suspendable state-to-state function that sets the cue's time from an hour and a minute.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.remote.viewModel.EditCueSupport

import kotlinx.datetime.LocalTime

internal class TimeSelectionUpdate(private val hour: Int, private val minute: Int) :
    suspend (EditCueSupport.InternalEditedCueState) -> EditCueSupport.InternalEditedCueState {

    override suspend operator fun invoke(
        state: EditCueSupport.InternalEditedCueState,
    ): EditCueSupport.InternalEditedCueState {
        // The LocalTime is built when the function is invoked, so an hour outside 0..23 or a
        // minute outside 0..59 throws at that point; for example, (7, 30) gives 07:30.
        val time = LocalTime(hour, minute)
        return state.copy(time = time)
    }
}
