/*
 * Backs ScheduledEventRepository with ScheduledEventDao, storing each event type as its enum name
 * string. Reads observe the DAO's Flow and rebuild a type-to-Instant map on every emission. Adds,
 * removals and bulk deletes pass the MAC address and type names straight to the DAO.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.db.dao.ScheduledEventDao
import co.vallenor.rest.data.db.model.ScheduledEventEntity
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.util.kotlin.InstantConverter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant
import logging.AppLogger

class ScheduledEventRepositoryImpl(private val scheduledEventDao: ScheduledEventDao) :
    ScheduledEventRepository {

    override suspend fun deleteScheduledEvents(macAddress: String, types: Set<ScheduledEventType>) =
        scheduledEventDao.deleteScheduledEvents(macAddress, types.map { it.name })

    override fun getScheduledEventsWithUpdates(macAddress: String): Flow<Map<ScheduledEventType, Instant>> {
        // associate keeps the last entry per key, so if rows X then Y both hold unknown names, the
        // map has one Unsupported entry with Y's date.
        return scheduledEventDao.getScheduledEvents(macAddress).map { events ->
            events.associate {
                // Stored names that no longer match an enum constant map to Unsupported
                val type: ScheduledEventType = try {
                    ScheduledEventType.valueOf(it.type)
                } catch (e: IllegalArgumentException) {
                    ScheduledEventType.Unsupported
                }
                type to it.date.toInstant().toKotlinInstant()
            }
        }
    }

    override suspend fun removeScheduledEvent(
        macAddress: String,
        type: ScheduledEventType
    ): Boolean {
        // Unsupported is only logged, not rejected; the DAO is still called with its name.
        if (type == ScheduledEventType.Unsupported) {
            AppLogger.e(
                message = {
                    "Trying to remove \"Unsupported\" event type. That is impossible and has " +
                        "no effect"
                }
            )
        }
        // True only when the DAO reports at least one affected row.
        return scheduledEventDao.removeScheduledEvent(macAddress, type.name) > 0
    }

    /**
     * The type is stored by name, so renaming an enum constant makes existing rows read back as
     * Unsupported; thresholdDate is converted with InstantConverter.toJava for the entity.
     */
    override suspend fun addScheduledEvent(
        macAddress: String,
        type: ScheduledEventType,
        thresholdDate: Instant
    ) = scheduledEventDao.insert(
        ScheduledEventEntity(macAddress, type.name, InstantConverter.toJava(thresholdDate))
    )
}
