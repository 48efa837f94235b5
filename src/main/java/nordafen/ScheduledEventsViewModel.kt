/*
 * Exposes, per device, whether the alarm-toggle onboarding timestamp lies strictly in the past.
 */
package nordafen

import androidx.lifecycle.ViewModel
import app.api.DeviceRecordStore
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

class ScheduledEventsViewModel(
  macAddress: String,
  scheduledEventRepository: DeviceRecordStore,
) : ViewModel() {
  val alarmToggleOnboarding = scheduledEventRepository.observeLatestTimestamps(macAddress).map {
    val now = Clock.System.now()
    // A missing timestamp falls back to the same now, so the strict comparison gives false.
    val hasSeenOnboarding = it[ScheduledEventType.AlarmToggleOnboarding] ?: now
    now > hasSeenOnboarding
  }
}
