package com.lornerel.rest.feature.remote.viewModel

import kotlinx.datetime.LocalTime

internal class TimeUpdate(
    private val hour: Int,
    private val minute: Int,
) : (InternalEditedState) -> InternalEditedState {
    /**
     * hour and minute are not range-checked here; LocalTime receives them as given.
     */
    override fun invoke(state: InternalEditedState) = state.copy(startTime = LocalTime(hour, minute))
}
