package app.api

import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.Flow

/**
 * Device event history per device.
 */
interface DeviceEventRepository {
    suspend fun recordDeviceEvent(event: ScreenFlag, macAddress: String)

    suspend fun getDeviceEvents(macAddress: String): List<ScreenFlag>

    suspend fun recordDeviceEvents(events: List<ScreenFlag>, macAddress: String)

    /**
     * Array variant of recordDeviceEvents; note the MAC address comes first here.
     */
    suspend fun recordDeviceEventArray(macAddress: String, events: Array<ScreenFlag>)

    /** Observes the events recorded for a device. */
    fun observeDeviceEvents(macAddress: String): Flow<List<ScreenFlag>>
}
