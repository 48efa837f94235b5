package com.lornerel.rest.feature.remote.restore.viewModel

import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.rest.domain.device.NightlightDevice

/**
 * A non-null power or 24-hour flag takes the flags path, and the time, brightness and mode
 * arguments are then ignored.
 */
internal suspend fun RestoreRemoteViewModel.updateClockState(
    isClockPowered: Boolean?,
    isClock24Hours: Boolean?,
    turnOnAt: String?,
    turnOffAt: String?,
    clockBrightness: Int?,
    turnOffMode: Clock.TurnOffMode?
) = when (isClockPowered == null && isClock24Hours == null) {
    // clock power and/or 24Hour toggle was changed - requires read modify write
    false -> {
        (deviceStateLiveData.value?.clockFlags ?: NightlightDevice.State.Flags(0))
            .also { flags ->
                isClockPowered?.let { flags.clockPowered = it }
                isClock24Hours?.let { flags.clock24Hours = it }

                // Null flag arguments keep their current bits; without device state, every bit
                // starts from Flags(0).
                deviceManager.writeClock(flags.toInt())
            }
    }
    // clock time or brightness was changed - requires only write, no read modify write
    else -> (deviceManager as NightlightDevice.Action)
        .writeClock(
            null,
            turnOnAt,
            turnOffAt,
            clockBrightness,
            turnOffMode
        )
}
