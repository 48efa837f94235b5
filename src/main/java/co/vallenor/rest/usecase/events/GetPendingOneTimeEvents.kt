/*
 * Fetches the pending one-time events for the injected device by its MAC address. Recoverable
 * failures become an empty list. The repository call is wrapped in runCatching and
 * normalizeFailure, and errors that shouldRethrow accepts propagate to the caller instead of being
 * logged.
 */
package co.vallenor.rest.usecase.events

import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.repository.PendingOneTimeEventsRepository
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.lib.domain.model.iot.IoTDevice
import logging.AppLogger

class GetPendingOneTimeEvents(
    private val device: IoTDevice,
    private val pendingOneTimeEventsRepository: PendingOneTimeEventsRepository,
) {
    suspend operator fun invoke(): List<PendingOneTimeEvent> {
        val result = runCatching {
            pendingOneTimeEventsRepository.getPendingOneTimeEvents(
                device.macAddress,
            )
        }.normalizeFailure()

        // Some failures must propagate instead of falling back to an empty list
        result.exceptionOrNull()?.let { error -> if (error.shouldRethrow()) throw error }

        return result.getOrElse { e ->
            AppLogger.warn(e, true) {
                "Unable to fetch pending events for ${device.macAddress}. " +
                    "Using empty list events list"
            }
            // Callers cannot tell a failed fetch from a device with no pending events, because
            // both give an empty list.
            emptyList()
        }
    }
}
