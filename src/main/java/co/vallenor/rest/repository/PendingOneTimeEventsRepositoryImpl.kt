/*
 * Stores and reads pending one-time events for a device, keyed by the current member id from the
 * config repository plus a MAC address the caller passes in. Most DAO calls return Rx types that
 * are awaited to fit coroutines, while observation maps the DAO's flow. Both reads drop any row
 * whose conversion to a domain event yields null.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.db.dao.PendingOneTimeEventDAO
import co.vallenor.rest.data.db.model.PendingOneTimeEventEntity
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.ConfigRepository
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await

class PendingOneTimeEventsRepositoryImpl(
    private val pendingOneTimeEventDao: PendingOneTimeEventDAO,
    private val configRepository: ConfigRepository
) : PendingOneTimeEventsRepository {

    /**
     * Read afresh on every call, so each operation uses whatever member id the config holds at
     * that moment.
     */
    private fun currentMemberId(): Long = configRepository.memberId

    private fun List<PendingOneTimeEventEntity>.toDomainEvents(): List<PendingOneTimeEvent> =
        mapNotNull { it.toDomain() }

    override suspend fun clearPendingEvents(pendingEvents: List<PendingOneTimeEvent>, macAddress: String) {
        // Full entities are rebuilt from the event names alone, each tagged with the current
        // member id and the given MAC address, so the DAO can delete them.
        val entities = pendingEvents.map {
            PendingOneTimeEventEntity(
                memberId = currentMemberId(),
                macAddress = macAddress,
                oneTimeEventName = it.name
            )
        }
        pendingOneTimeEventDao.deleteAll(entities)
    }

    /**
     * The Rx result is mapped to domain events, then await suspends the coroutine until the query
     * completes.
     */
    override suspend fun getPendingOneTimeEvents(macAddress: String): List<PendingOneTimeEvent> {
        return pendingOneTimeEventDao
            .fetchPendingEvents(currentMemberId(), macAddress)
            .map { it.toDomainEvents() }
            .await()
    }

    override suspend fun insertEvents(
        macAddress: String,
        vararg events: PendingOneTimeEvent
    ) {
        val entities = events.map {
            PendingOneTimeEventEntity(
                memberId = currentMemberId(),
                macAddress = macAddress,
                oneTimeEventName = it.name
            )
        }
        pendingOneTimeEventDao.insertPendingEvents(entities).await()
    }

    /**
     * The member id is read once, when the flow is created, so the flow keeps filtering by that
     * member even if the config changes later.
     */
    override fun observePendingEvents(macAddress: String): Flow<List<PendingOneTimeEvent>> {
        return pendingOneTimeEventDao.watchPendingEvents(currentMemberId(), macAddress)
            .map { entities ->
                entities.mapNotNull { it.toDomain() }
            }
    }

    suspend fun deletePendingOneTimeEvent(
        event: PendingOneTimeEvent,
        macAddress: String
    ) {
        pendingOneTimeEventDao.deletePendingEvent(
            PendingOneTimeEventEntity(
                memberId = currentMemberId(),
                macAddress = macAddress,
                oneTimeEventName = event.name
            )
        ).await()
    }

}
