/*
 * Keeps pending one-time events, each identified by member id, MAC address and event name, through
 * a DAO. It offers a live Flow and a one-shot Rx Single for reads. Writes build the rows from the
 * event names instead of reading them back first.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.rest.domain.dao.PendingOneTimeEventDAO
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

class OnboardingRepository(private val pendingOneTimeEventDAO: PendingOneTimeEventDAO) {

    fun getPendingOneTimeEventsWithUpdates(memberId: Long, macAddress: String): Flow<List<PendingOneTimeEvent>> = pendingOneTimeEventDAO.getPendingOneTimeEventsWithUpdates(memberId, macAddress)

    fun getPendingOneTimeEvents(memberId: Long, macAddress: String): Single<List<PendingOneTimeEvent>> = pendingOneTimeEventDAO.getPendingOneTimeEvents(memberId, macAddress)

    suspend fun clear(
        events: List<PendingOneTimeEvent.Event>,
        macAddress: String,
        memberId: Long
    ) {
        // One row is built for each event and all of them go to the DAO in a single deleteAll
        // call, so two events mean one two-row delete.
        pendingOneTimeEventDAO.deleteAll(events.map {
            PendingOneTimeEvent(memberId = memberId, macAddress = macAddress, eventName = it.name)
        })
    }

    /**
     * Here memberId comes before macAddress, the reverse of the suspend overload, so positional
     * callers must not swap the two.
     */
    fun clear(
        event: PendingOneTimeEvent.Event,
        memberId: Long,
        macAddress: String
    ): Completable =
        pendingOneTimeEventDAO.delete(PendingOneTimeEvent(memberId, macAddress, event.name))

    /**
     * The vararg allows zero or more events in one insert call; with no events the DAO gets an
     * empty list.
     */
    fun insert(memberId: Long, macAddress: String, vararg events: PendingOneTimeEvent.Event): Completable =
        pendingOneTimeEventDAO.insert(events.map { PendingOneTimeEvent(memberId, macAddress, it.name) })

}
