/*
 * Turns a device's stored show and hide timestamps for the saved-confirmation card into a stream
 * of whether the card is visible now, and lets callers clear both records.
 */
package app.alrevia

import app.api.DeviceRecordStore
import app.util.kotlin.currentDateTimeIn
import app.util.kotlin.toLocalDateTime
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDateTime

class AlreViaSavedConfirmationUseCase(
    private val eventRepository: DeviceRecordStore,
    private val macAddress: String,
) {

    suspend fun removeConfirmationCardEvents() {
        eventRepository.clearRecords(macAddress, ScheduledEventType.ShowAlreViaSavedConfirmationCard)
        eventRepository.clearRecords(macAddress, ScheduledEventType.HideAlreViaSavedConfirmationCard)
    }

    fun shouldShowConfirmation(): Flow<Boolean> =
        eventRepository
            .observeLatestTimestamps(macAddress)
            .map { map ->
                val show =
                    map[ScheduledEventType.ShowAlreViaSavedConfirmationCard]?.toLocalDateTime()
                val hide =
                    map[ScheduledEventType.HideAlreViaSavedConfirmationCard]?.toLocalDateTime()
                // The card shows only when both timestamps exist; if either is missing, such as
                // after removeConfirmationCardEvents, the result is false.
                if (show == null || hide == null) {
                    false
                } else {
                    // Both bounds are exclusive. The clock is read only when the store emits, so
                    // the value does not turn false by itself once the hide time passes.
                    val now = LocalDateTime.currentDateTimeIn()
                    show < now && now < hide
                }
            }
}
