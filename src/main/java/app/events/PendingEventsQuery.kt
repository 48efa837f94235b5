/*
 * Passes on the repository's stream of pending event flags for one MAC address unchanged; emitted
 * lists may be null.
 */
package app.events

import app.api.DeviceEventRepository
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.Flow

class PendingEventsQuery(
    private val pendingOneTimeEventsRepository: DeviceEventRepository
) {

    fun observePendingEvents(macAddress: String): Flow<List<ScreenFlag>?> = pendingOneTimeEventsRepository.observePendingEvents(macAddress)
}
