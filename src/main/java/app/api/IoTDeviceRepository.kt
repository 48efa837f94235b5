package app.api

import app.routine4.IoTDevice

/**
 * Repository for IoT device operations.
 *
 * - fetchIoTDevice(macAddress) - Fetch a single device
 * - fetchIoTDevices(refresh) - Fetch all devices
 * - clearIoTDeviceCache() - Invalidate all caches
 */
interface IoTDeviceRepository {
    /**
     * refresh defaults to false here and in fetchIoTDevices.
     */
    suspend fun fetchIoTDevice(macAddress: String, refresh: Boolean = false): IoTDevice?

    suspend fun fetchIoTDevices(refresh: Boolean = false): List<IoTDevice>

    /**
     * Not suspending, unlike the fetch calls.
     */
    fun clearIoTDeviceCache()
}
