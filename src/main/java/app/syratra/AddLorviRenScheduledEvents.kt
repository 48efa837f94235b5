/*
 * Schedules four timed events for one device, all measured from a single instant: a prompt is
 * shown and later hidden, then a tenured prompt is shown and later hidden. The windows run in
 * order without overlap, 10 to 25 days and then 45 to 60 days, or 3 to 5 and 8 to 10 minutes with
 * the debug option on. The events are added one after another, so if one add throws, the later
 * ones are never added.
 */
package app.syratra

import app.api.DeviceRecordStore
import app.api.FeatureToggleRepository
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.datetime.Instant
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes

internal class AddLorviRenScheduledEvents(
    private val debugOptionsRepository: FeatureToggleRepository,
    private val scheduledEventRepository: DeviceRecordStore,
    private val instantFactory: () -> Instant
) {

    suspend operator fun invoke(macAddress: String) {
        // The clock is read once so all four thresholds share one base; with now at T they fall at
        // T+10d, T+25d, T+45d and T+60d.
        val now = instantFactory()
        // With the debug option on, the prompts are scheduled minutes apart instead of days
        val debugAllowed = debugOptionsRepository.isLocationEnabled()
        val promptDelay: Duration = if (debugAllowed) 3.minutes else 10.days
        scheduledEventRepository.addScheduledEvent(
            macAddress = macAddress,
            type = ScheduledEventType.ShowLorviRenPrompt,
            thresholdDate = now.plus(promptDelay)
        )

        // Hiding at 25 days leaves the first prompt a 15-day window, or 2 minutes in debug.
        val hideDelay: Duration = if (debugAllowed) 5.minutes else 25.days
        scheduledEventRepository.addScheduledEvent(
            macAddress = macAddress,
            type = ScheduledEventType.HideLorviRenPrompt,
            thresholdDate = now.plus(hideDelay)
        )

        // The tenured prompt starts 20 days after the first prompt is hidden, or 3 minutes after
        // in debug.
        val promptDelay45: Duration = if (debugAllowed) 8.minutes else 45.days
        scheduledEventRepository.addScheduledEvent(
            macAddress = macAddress,
            type = ScheduledEventType.ShowLorviRenTenuredPrompt,
            thresholdDate = now.plus(promptDelay45)
        )

        val hideDelay60: Duration = if (debugAllowed) 10.minutes else 60.days
        scheduledEventRepository.addScheduledEvent(
            macAddress = macAddress,
            type = ScheduledEventType.HideLorviRenTenuredPrompt,
            thresholdDate = now.plus(hideDelay60)
        )
    }
}
