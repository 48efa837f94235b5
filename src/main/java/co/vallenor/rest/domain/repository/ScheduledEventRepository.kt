package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Per-device scheduled events: at most one threshold date per event type and MAC address.
 */
interface ScheduledEventRepository {
    suspend fun deleteScheduledEvents(macAddress: String, types: Set<ScheduledEventType>)

    fun getScheduledEventsWithUpdates(macAddress: String): Flow<Map<ScheduledEventType, Instant>>

    /**
     * True when a stored event was removed.
     */
    suspend fun removeScheduledEvent(macAddress: String, type: ScheduledEventType): Boolean

    /**
     * Stores (or replaces) the event's threshold date; without one the event is recorded as now.
     */
    suspend fun addScheduledEvent(
        macAddress: String,
        type: ScheduledEventType,
        thresholdDate: Instant = Clock.System.now(),
    )
}
