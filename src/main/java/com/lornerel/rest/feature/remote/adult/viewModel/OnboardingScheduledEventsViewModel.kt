/*
 * Turns one device's scheduled events into a flag telling whether the alarm toggle onboarding time
 * has passed, recomputed only when the repository emits.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

class OnboardingScheduledEventsViewModel(
    macAddress: String,
    scheduledEventRepository: ScheduledEventRepository
) : ViewModel() {
    val showAlarmToggle: Flow<Boolean> = scheduledEventRepository.getScheduledEventsWithUpdates(macAddress).map { events ->
        val now = Clock.System.now()
        val alarmOnboarding = events[ScheduledEventType.AlarmToggleOnboarding]

        // With no entry this compares now > now, which is false, so the toggle stays hidden; a
        // stored time one second ago gives true.
        now > (alarmOnboarding ?: now)
    }
}
