/*
 * Declares how IoT devices are fetched or observed: as IoTDevice lists, as DeviceListItem lists,
 * or as a single device found by MAC address. The fetch and observe calls take a refresh flag and
 * an optional parent performance metric.
 */
package co.vallenor.rest.domain.repository

import app.tracking.PerformanceMetric
import com.lornerel.lib.domain.model.iot.DeviceListItem
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow

interface IoTDeviceFetcher {

    /**
     * For retrieving a list of IoT devices.
     */
    suspend fun fetchIoTDevices(
        refresh: Boolean = false,
        parentPerformanceMetric: PerformanceMetric? = null
    ): List<IoTDevice>

    fun observeIoTDevices(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?
    ): Flow<List<DeviceListItem>>

    suspend fun fetchIoTDevicesWithName(
        refresh: Boolean = false,
        parentPerformanceMetric: PerformanceMetric? = null
    ): List<DeviceListItem>

    suspend fun fetchIoTDevice(
        macAddress: String,
        refresh: Boolean = false,
        parentPerformanceMetric: PerformanceMetric? = null
    ): IoTDevice?

    fun observeDeviceName(macAddress: String): Flow<String?>

    /**
     * Wraps the given Throwable as the cause of an Exception.
     */
    class Error(error: Throwable): Exception(error)
}
