/*
 * Fetches the pending one-time event flags for the device's MAC address. Any failure other than a
 * real cancellation becomes a logged error and an empty list, so callers can carry on without
 * flags.
 */
package app.events

import app.api.DeviceEventRepository
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.ScreenFlag

class GetPendingOneTimeEvents(
    private val device: IoTDevice,
    private val pendingOneTimeEventsRepository: DeviceEventRepository
) {

    suspend operator fun invoke(): List<ScreenFlag> =
        runCatching { pendingOneTimeEventsRepository.getPendingEvents(device.macAddress) }
            .normalizeFailure()
            // cancellations must keep propagating
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse {
                LoggerHolder.instance.logError(it) {
                    "Unable to fetch pending events for ${device.macAddress}. Using empty list events list"

                }
                // To callers, an empty result looks the same as a failed fetch.
                emptyList()
            }
}
