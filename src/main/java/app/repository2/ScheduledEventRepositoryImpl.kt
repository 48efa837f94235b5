/*
 * Stores scheduled events for a device in a DAO, keyed by MAC address and the event type's enum
 * name, and reads them back as a map from type to threshold instant. On write, the kotlinx Instant
 * becomes a Date. On read, the stored name is parsed back into the enum, unknown names become
 * Unsupported, and the Date is turned back into an Instant.
 */
package app.repository2

import app.api.DeviceRecordStore
import app.dao.ScheduledEventDao
import app.logging.LoggerHolder
import app.util.kotlin.toDate
import co.vallenor.rest.data.db.model.ScheduledEventEntity
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

internal class ScheduledEventRepositoryImpl(
    private val scheduledEventDao: ScheduledEventDao,
) : DeviceRecordStore {

    override suspend fun clearRecords(macAddress: String, type: ScheduledEventType) {
        if (type == ScheduledEventType.Unsupported) {
            // Logging does not return early, so the DAO delete below still runs for Unsupported.
            LoggerHolder.logError(message = UnsupportedRemovalMessage)
        }
        scheduledEventDao.deleteEvent(macAddress, type.name)
    }

    override suspend fun addScheduledEvent(macAddress: String, type: ScheduledEventType, thresholdDate: Instant) {
        scheduledEventDao.insertEvent(
            ScheduledEventEntity(
                macAddress = macAddress,
                type = type.name,
                threshold = thresholdDate.toDate(),
            ),
        )
    }

    override suspend fun clearRecordsOfTypes(macAddress: String, types: List<ScheduledEventType>) {
        // One DAO delete per type, each a separate call; an empty list does nothing and duplicate
        // types just repeat a delete.
        types.forEach { clearRecords(macAddress, it) }
    }

    override fun observeLatestTimestamps(macAddress: String): Flow<Map<ScheduledEventType, Instant>> =
        scheduledEventDao.observeByMacAddress(macAddress)
            .map { entities ->
                entities.associate { entity ->
                    // Unknown stored type names fall back to Unsupported
                    val promptType = try {
                        // Matches the exact constant name, which is the form that type.name wrote
                        // in addScheduledEvent.
                        ScheduledEventType.valueOf(entity.type)
                    } catch (e: IllegalArgumentException) {
                        null
                    } ?: ScheduledEventType.Unsupported
                    promptType to entity.threshold.toInstant().toKotlinInstant()
                }
            }

    /**
     * Passed to logError as a function returning the message rather than as a plain string.
     */
    private object UnsupportedRemovalMessage : () -> String {
        override fun invoke(): String =
            "Trying to remove \"Unsupported\" event type. That is impossible and has no effect"
    }
}
