/*
 * Copies the edit state with stayInBedDurationSeconds taken from duration, passed through
 * secondsOf and then narrowed to Int.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.clock.secondsOf

class StayInBedDurationUpdater internal constructor(
    private val duration: Long,
) {

    internal fun update(
        state: InternalEditedBeaconState,
    ): InternalEditedBeaconState {

        return state.copy(
            stayInBedDurationSeconds = secondsOf(duration).toInt(),
        )
    }
}
