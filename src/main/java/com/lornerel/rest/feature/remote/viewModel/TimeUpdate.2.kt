package com.lornerel.rest.feature.remote.viewModel

import app.time.TimeOfDay

internal class TimeUpdate(
    private val hour: Int,
    private val minute: Int,
) : (InternalEditedState) -> InternalEditedState {
    /**
     * hour and minute are not range-checked here; TimeOfDay receives them as given.
     */
    override fun invoke(state: InternalEditedState) = state.copy(startTime = TimeOfDay(hour, minute))
}
