/*
 * Keeps timestamped records for each device MAC address and scheduled-event type, which can be
 * observed, added and cleared.
 */
package app.api

import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Instant

public interface DeviceRecordStore {
    /**
     * The result is a map, so it holds at most one instant for each event type.
     */
    public fun observeLatestTimestamps(macAddress: String): Flow<Map<ScheduledEventType, Instant>>

    public suspend fun clearRecordsOfTypes(macAddress: String, types: List<ScheduledEventType>)

    /**
     * Stores one record of the given type with thresholdDate as its timestamp.
     */
    public suspend fun addScheduledEvent(
        macAddress: String,
        type: ScheduledEventType,
        thresholdDate: Instant,
    )

    public suspend fun clearRecords(macAddress: String, type: ScheduledEventType)
}
