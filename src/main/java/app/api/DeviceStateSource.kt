package app.api

import app.routine.Alarm

/**
 * Source for device state, looked up by MAC address.
 */
interface DeviceStateSource {
    /**
     * Return the default sunrise alarm for the provided MAC.
     */
    suspend fun getDefaultAlarm(macAddress: String): Alarm?
}
