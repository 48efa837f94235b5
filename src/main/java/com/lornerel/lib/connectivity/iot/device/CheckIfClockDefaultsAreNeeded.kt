package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first

/**
 * Writes [clockDefaults] to the device and then waits for the first state whose clock flags equal the flags of
 * [clockDefaults].
 */
internal suspend fun RHBRestoreDeviceManager.checkIfClockDefaultsAreNeeded(
        clockDefaults: ClockShadow): NightlightDeviceState {
    // The write happens first. A state without clockFlags then matches only when the default flags
    // are null.
    resumeWriteClockDefaults(clockDefaults)
    // Skip states until the device reports the default clock flags.
    return stateFlow().dropWhile { clockDefaults.flags != it.clockFlags?.countFlags() }.first()
}
