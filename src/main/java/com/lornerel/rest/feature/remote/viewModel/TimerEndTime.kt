package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.rest.domain.device.NightlightDevice

import java.util.Date

/**
 * Returns the end date of the [NightlightDevice.State.Timer] in this state, but only if the timer has a
 * positive duration and its end date lies in the future.
 */
private fun timerEndTime(state: NightlightDevice.State): Date? = state.timer?.takeIf { t ->
    t.duration > 0
}?.endDate?.takeIf { t ->
    t.time > System.currentTimeMillis()
}
