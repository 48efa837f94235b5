package com.lornerel.rest.feature.remote.viewModel

import app.time.TimeOfDay

class TimeSelectorUpdater internal constructor(
    private val hour: Int,
    private val minute: Int,
) {

    /**
     * Replaces startTime with a new TimeOfDay; hour and minute are not range-checked here.
     */
    internal fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            startTime = TimeOfDay(
                hour = hour,
                minute = minute,
            ),
        )
    }
}
