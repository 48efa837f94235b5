package app.api

import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.Flow

/**
 * Pending one-time events per device.
 */
interface DeviceEventRepository {
    suspend fun clearPendingEvent(event: ScreenFlag, macAddress: String)

    suspend fun getPendingEvents(macAddress: String): List<ScreenFlag>

    suspend fun clearPendingEvents(events: List<ScreenFlag>, macAddress: String)

    /**
     * Stores the events as pending; note the MAC address comes first here.
     */
    suspend fun insertEvents(macAddress: String, events: Array<ScreenFlag>)

    /** Observes the events pending for a device. */
    fun observePendingEvents(macAddress: String): Flow<List<ScreenFlag>>
}
