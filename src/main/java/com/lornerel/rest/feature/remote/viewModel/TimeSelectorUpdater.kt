package com.lornerel.rest.feature.remote.viewModel

import kotlinx.datetime.LocalTime

class TimeSelectorUpdater internal constructor(
    private val hour: Int,
    private val minute: Int,
) {

    /**
     * Replaces startTime with a new LocalTime; hour and minute are not range-checked here.
     */
    internal fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            startTime = LocalTime(
                hour = hour,
                minute = minute,
            ),
        )
    }
}
