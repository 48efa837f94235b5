/*
 * Clears the flags of one or more pending one-time events for one device in a fire-and-forget
 * coroutine on the injected app scope. Failures are normalized; those that shouldRethrow accepts
 * are thrown inside the coroutine, and the rest are only logged.
 */
package co.vallenor.rest.usecase.events

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger

class ClearPendingEvent(
    private val appScope: CoroutineScope,
    private val pendingOneTimeEventsRepository: PendingOneTimeEventsRepository,
    private val macAddress: String,
) {
    operator fun invoke(vararg eventToClear: PendingOneTimeEvent) {
        // invoke returns as soon as the coroutine is launched, so the caller never sees the
        // outcome, and a rethrown error goes to the scope's handling.
        appScope.launch {
            val result = runCatching {
                pendingOneTimeEventsRepository.clearPendingEvents(
                    pendingEvents = eventToClear.toList(),
                    macAddress = macAddress,
                )

                // This runs in the same runCatching, so it is logged only when clearPendingEvents
                // returns without throwing.
                AppLogger.info { "Cleared pending one time event flags!" }
            }.normalizeFailure()

            // Some failures must propagate instead of being logged
            result.exceptionOrNull()?.let { error -> if (error.shouldRethrow()) throw error }

            result.onFailure { e ->
                AppLogger.error(e) { "Error clearing pending one time event flags" }
            }
        }
    }
}
