/*
 * Reads pending one-time events for a MAC address given on each call, either once as an
 * OperationResult or continuously as a Flow. The one-shot path follows the same catch-and-rethrow
 * steps as the device-bound fetch but reports other failures as a failure result.
 */
package co.vallenor.rest.usecase.events

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import app.util.kotlin.OperationResult
import kotlinx.coroutines.flow.Flow

class GetPendingOneTimeEventsUseCase(
    private val pendingOneTimeEventsRepository: PendingOneTimeEventsRepository,
) {

    suspend fun getPendingOneTimeEvents(
        macAddress: String,
    ): OperationResult<List<PendingOneTimeEvent>> {
        val result = runCatching {
            pendingOneTimeEventsRepository.getPendingOneTimeEvents(
                macAddress = macAddress,
            )
        }.normalizeFailure()

        // Some failures must propagate instead of becoming a failed result
        result.exceptionOrNull()?.let { error -> if (error.shouldRethrow()) throw error }

        // On success the list is wrapped; on failure the result carries the exception's message,
        // which may be null, the exception itself, and null.
        return result.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { e -> OperationResult.failure(e.message, e, null) },
        )
    }

    fun observePendingOneTimeEvents(
        macAddress: String,
    ): Flow<List<PendingOneTimeEvent>> {
        // This method adds no error handling, so errors from the flow reach the collector as the
        // repository emits them.
        return pendingOneTimeEventsRepository.observePendingEvents(
            macAddress = macAddress,
        )
    }
}
