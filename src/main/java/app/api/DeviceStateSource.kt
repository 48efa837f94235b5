package app.api

import app.routine.Alarm

/**
 * Source for device state, looked up by MAC address.
 */
interface DeviceStateSource {
    /**
     * Return the latest known device state for the provided MAC.
     */
    suspend fun getDeviceState(macAddress: String): Alarm?
}
