package app.api

import app.routine.Cue

/**
 * Source for device status snapshots, looked up by MAC address.
 */
interface DeviceStatusSource {
    /**
     * Nullable, so callers must handle no default cue for the MAC address.
     */
    suspend fun getDefaultCue(macAddress: String): Cue?
}
