/*
 * Exposes whether this member's sleep quiz for one device is done, as a Boolean state derived from
 * a live stream of pending one-time events, which starts being collected eagerly when the view
 * model is created.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.usecase.onboarding.GetPendingOnboardingStepsUseCase
import com.lornerel.rest.storage.RHBPreferences

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class RiotPendingEventsViewModel(
    iotDevice: IoTDevice,
    rhbPreferences: RHBPreferences,
    getPendingOnboardingStepsUseCase: GetPendingOnboardingStepsUseCase
) : ViewModel() {

    /**
     * Member id and MAC address are read once here, so later changes to either are not picked up.
     */
    private val _pendingOneTimeEvents = getPendingOnboardingStepsUseCase
        .getPendingOneTimeEventsWithUpdates(
            rhbPreferences.memberId,
            iotDevice.macAddress
        )

    // The sleep quiz counts as completed once no pending sleep-quiz event remains.
    val completedSleepQuiz = _pendingOneTimeEvents
        .map {
            // An empty list yields true; until the first emission the state holds null, meaning
            // not yet known.
            it.firstOrNull { it.event == PendingOneTimeEvent.Event.RIOT_SLEEP_QUIZ } == null
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
