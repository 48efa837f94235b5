/*
 * Writes the device clock in one of two ways: with area, timezone, time and schedule mode when
 * neither flag is given, or with only a flags word otherwise.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.device.state.ScheduleMode
import device.state.NightlightDeviceState

private suspend fun RestoreRemoteViewModel.updateClockCoroutine(
    brightnessEnabled: Boolean?,
    volumeEnabled: Boolean?,
    area: String?,
    timezone: String?,
    unixTime: Long?,
    systemTimeFormat: ScheduleMode?
) {
    // When either flag is given, area, timezone, unixTime and systemTimeFormat are not used.
    if (brightnessEnabled == null && volumeEnabled == null) {
        deviceManager.writeClockWithDefaults(
            area = area,
            timezone = timezone,
            unixTime = unixTime,
            scheduleMode = systemTimeFormat
        )
    } else {
        // The cast throws if the current state is not a NightlightDeviceState.
        val currentState = deviceStateFlow.value as NightlightDeviceState
        // Missing flags start from zero, and a null argument keeps the existing bit; for example,
        // brightness true, volume null and no flags give bit15 set and bit11 clear.
        val currentClockFlags =
            currentState.clockFlags ?: NightlightDeviceState.Flags(0)
        if (brightnessEnabled != null) {
            currentClockFlags.bit15 = brightnessEnabled
        }
        if (volumeEnabled != null) {
            currentClockFlags.bit11 = volumeEnabled
        }
        deviceManager.writeClockWithDefaults(
            currentClockFlags.toInt()
        )
    }
}
