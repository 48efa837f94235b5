package app.api

import app.routine.BedtimeBeacon
import app.routine.WakeBeacon

/**
 * Source for device snapshots, looked up by MAC address.
 */
interface DeviceSnapshotSource {
    /**
     * Nullable, so callers must handle no snapshot for the MAC address.
     */
    suspend fun getDeviceSnapshot(macAddress: String): BedtimeBeacon?

    /** Retrieves the device configuration for the given MAC address. */
    suspend fun getDeviceConfig(macAddress: String): WakeBeacon?
}
