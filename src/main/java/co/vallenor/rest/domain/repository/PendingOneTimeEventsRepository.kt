package co.vallenor.rest.domain.repository

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import kotlinx.coroutines.flow.Flow

/**
 * One-time events (prompts, quizzes) waiting to be shown for a device, per member.
 */
interface PendingOneTimeEventsRepository {
    suspend fun insertEvents(macAddress: String, vararg events: PendingOneTimeEvent)

    suspend fun clearPendingEvents(pendingEvents: List<PendingOneTimeEvent>, macAddress: String)

    suspend fun getPendingOneTimeEvents(macAddress: String): List<PendingOneTimeEvent>

    fun observePendingEvents(macAddress: String): Flow<List<PendingOneTimeEvent>>
}
