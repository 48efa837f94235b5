package app.api

import app.routine.BedtimeBeacon
import app.routine.WakeBeacon

/**
 * Source for default beacons, looked up by MAC address.
 */
interface DeviceSnapshotSource {
    /**
     * Nullable, so callers must handle no default bedtime beacon for the MAC address.
     */
    suspend fun getDefaultBedtimeBeacon(macAddress: String): BedtimeBeacon?

    /** Retrieves the default wake beacon for the given MAC address. */
    suspend fun getDefaultWakeBeacon(macAddress: String): WakeBeacon?
}
