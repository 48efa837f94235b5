package app.repository2

import app.api.AppPreferences
import app.api.DeviceEventRepository
import co.vallenor.rest.data.db.model.PendingOneTimeEventEntity
import co.vallenor.rest.domain.model.ScreenFlag
import app.dao.PendingOneTimeEventDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.rx2.await

/**
 * Stores pending one-time events per device, keyed by the member id, so rows saved under
 * another member id are never returned or removed here.
 */
class PendingOneTimeEventsRepositoryImpl(
    private val pendingOneTimeEventDAO: PendingOneTimeEventDao,
    configRepository: AppPreferences
) : DeviceEventRepository {
    private val configRepo = configRepository

    /**
     * Read on every call, so a change in member id takes effect without rebuilding the
     * repository.
     */
    private fun getMemberId(): Long {
        return configRepo.memberId
    }

    /**
     * Clearing an event removes its pending row; the row is matched on member id, MAC address
     * and event name.
     */
    override suspend fun clearPendingEvent(event: ScreenFlag, macAddress: String) {
        this@PendingOneTimeEventsRepositoryImpl.pendingOneTimeEventDAO.deleteEvent(
            PendingOneTimeEventEntity(
                getMemberId(),
                macAddress,
                event.name
            )
        ).await()
    }

    override suspend fun getPendingEvents(macAddress: String): List<ScreenFlag> {
        return this@PendingOneTimeEventsRepositoryImpl.pendingOneTimeEventDAO.findPendingEvents(
            getMemberId(),
            macAddress
        ).map(PendingEventsMapper).await()
    }

    /**
     * Removes the rows for all given events under the current member id; an empty list builds
     * no entities.
     */
    override suspend fun clearPendingEvents(events: List<ScreenFlag>, macAddress: String) {
        val entities = mutableListOf<PendingOneTimeEventEntity>()
        for (event in events) {
            entities.add(
                PendingOneTimeEventEntity(
                    getMemberId(),
                    macAddress,
                    event.name
                )
            )
        }
        this.pendingOneTimeEventDAO.deleteAll(entities)
    }

    /**
     * Sized to the array up front; the events are stored as pending rows under the current member
     * id.
     */
    override suspend fun insertEvents(macAddress: String, events: Array<ScreenFlag>) {
        val entities = ArrayList<PendingOneTimeEventEntity>(events.size)
        for (event in events) {
            entities.add(
                PendingOneTimeEventEntity(
                    getMemberId(),
                    macAddress,
                    event.name
                )
            )
        }
        this@PendingOneTimeEventsRepositoryImpl.pendingOneTimeEventDAO.insertEvents(entities).await()
    }

    /**
     * The member id is read once here, so the returned flow keeps the key it was built with.
     */
    override fun observePendingEvents(macAddress: String): Flow<List<ScreenFlag>> {
        return MappedEventsFlow(
            pendingOneTimeEventDAO.fetchPendingEvents(
                getMemberId(),
                macAddress
            )
        )
    }

    // Emits each list of stored entities as the list of their non-null events.
    private class MappedEventsFlow(
        private val source: Flow<List<PendingOneTimeEventEntity>>
    ) : Flow<List<ScreenFlag>> {
        override suspend fun collect(collector: FlowCollector<List<ScreenFlag>>) {
            source.collect(MappedEventsCollector(collector))
        }

        private class MappedEventsCollector(
            private val downstream: FlowCollector<List<ScreenFlag>>
        ) : FlowCollector<List<PendingOneTimeEventEntity>> {
            /**
             * Entities with a null event are dropped, but the list is still emitted, even when
             * empty, so collectors see every change.
             */
            override suspend fun emit(value: List<PendingOneTimeEventEntity>) {
                val events = mutableListOf<ScreenFlag>()
                for (entity in value) {
                    entity.getEvent()?.let { events.add(it) }
                }
                downstream.emit(events)
            }
        }
    }
    /**
     * Same null filtering as the flow, used for the one-shot read.
     */
    private object PendingEventsMapper : (List<PendingOneTimeEventEntity>) -> List<ScreenFlag> {
        override fun invoke(entities: List<PendingOneTimeEventEntity>): List<ScreenFlag> {
            val events = ArrayList<ScreenFlag>()
            for (entity in entities) {
                entity.getEvent()?.let { events.add(it) }
            }
            return events
        }
    }
}
