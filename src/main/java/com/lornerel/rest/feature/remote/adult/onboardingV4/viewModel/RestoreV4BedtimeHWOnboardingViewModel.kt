/*
 * Runs a stepped bedtime onboarding for one device, moving through the Initial, Second, Third,
 * Fourth and Last steps held in uiState. Each screen starts a timer that marks it dismissed: 15 s
 * for the first screen and 7 s for later ones. A collector on the device's playing state can
 * dismiss the screen sooner, when the state changes in the way the current step expects.
 * onNextBedtimeScreen chooses the next step from free-trial eligibility and pending events, then
 * restarts the matching timer. Every timer start and every early dismissal first calls
 * cancelScreenJobs, so a new timer replaces any one still running.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PlayingState.ConnectedDeviceState
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.R
import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import conversions.toSeconds
import devicestatus.DeviceStatus
import extensions.orZero
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class RestoreV4BedtimeHWOnboardingViewModel(
    macAddress: String,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    deviceStateEmitter: DeviceStateEmitter,
    private val logOnboardingStepViewed: LogOnboardingStepViewed,
    private val clearPendingEvent: ClearPendingEvent,
) : ViewModel() {

    private var firstScreenJob: Job? = null
    private var subsequentScreenJob: Job? = null
    private var previousState: DeviceStatus? = null
    /**
     * Starts eagerly with a default DeviceState until the first emission arrives. The initial text
     * of uiState is chosen from whatever value is present at construction and is not updated
     * afterwards.
     */
    val subscriberInfo: StateFlow<InAppPaymentsManager.DeviceState> = getSubscriberInfo.subscriberInfoFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        InAppPaymentsManager.DeviceState()
    )

    private val deviceStatusFlow: Flow<DeviceStatus> =
        deviceStateEmitter.playingState.map {
            // Any state that is not ConnectedDeviceState gives a null playbackId.
            val connectedDeviceState = it as? ConnectedDeviceState
            val connected = connectedDeviceState?.playbackId
            // A null playing state gives 0 seconds through orZero, so it maps to
            // DeviceStatus(null, 0).
            val seconds = it?.let { state -> toSeconds(state.powerState) }.orZero()
            DeviceStatus(connected, seconds)
        }

    val uiState = MutableStateFlow(
        RestoreV4UiState(
            dismissed = false,
            step = ScreenStep.Initial(
                text = if (subscriberInfo.value.isEligibleForFreeTrial) {
                    StringSource.fromResource(R.string.time_to_try_out)
                } else StringSource.fromResource(R.string.time_to_try_free)
            )
        )
    )

    init {
        viewModelScope.launch {
            collectDeviceStatus()
        }
    }

    private val pendingEvents: Flow<List<PendingOneTimeEvent>> =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * True only while the quiz event is pending; the Last step records the quiz as skipped
     * when it is not pending.
     */
    private val sunriseQuizNeeded: Flow<Boolean> = pendingEvents.map { events ->
        events.contains(PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ)
    }

    // Dismisses the current screen once the device state changes in the way that screen expects.
    private suspend fun collectDeviceStatus() {
        deviceStatusFlow.collect { state ->
            if (previousState == null) {
                previousState = state
            }

            previousState?.let { previous ->
                when (uiState.value.step) {
                    is ScreenStep.Initial,
                    is ScreenStep.Second -> {
                        // On Initial and Second, any change of playback id dismisses the screen,
                        // such as going from null to an id or switching ids.
                        if (state.playbackId != previous.playbackId) {
                            cancelScreenJobs()
                            markDismissed()
                        }
                    }

                    is ScreenStep.Third -> {
                        // On Third, only a change in the seconds derived from powerState dismisses
                        // the screen.
                        if (state.seconds != previous.seconds) {
                            cancelScreenJobs()
                            markDismissed()
                        }
                    }

                    is ScreenStep.Fourth -> {
                        // On Fourth, only playback stopping dismisses the screen, meaning the id
                        // goes from non-null to null; starting playback does not.
                        if (state.playbackId == null && previous.playbackId != null) {
                            cancelScreenJobs()
                            markDismissed()
                        }
                    }

                    is ScreenStep.Last -> Unit
                }
                // The baseline advances on every emission, so each check compares consecutive
                // states only.
                previousState = state
            }
        }
    }

    /**
     * Stops both timers, so a pending delay cannot dismiss a screen that has already been replaced
     * or dismissed.
     */
    private fun cancelScreenJobs() {
        firstScreenJob?.cancel()
        subsequentScreenJob?.cancel()
    }

    private fun markDismissed() {
        uiState.value = uiState.value.copy(dismissed = true)
    }

    fun clearRestoreEvent() {
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING)
    }

    fun onFirstBedtimeScreen() {
        cancelScreenJobs()
        firstScreenJob = viewModelScope.launch {
            // The first screen stays up for 15 s unless a device change dismisses it earlier.
            delay(15_000)
            markDismissed()
        }
    }

    fun onNextBedtimeScreen() {
        viewModelScope.launch {
            // Takes a single snapshot of the pending events for this transition rather than
            // observing them.
            val sunriseNeeded = sunriseQuizNeeded.first()
            uiState.value = uiState.value.let {
                it.copy(
                    dismissed = false,
                    step = when (it.step) {
                        is ScreenStep.Initial -> {
                            // If eligible for a free trial, the flow goes to Second; otherwise
                            // Second is skipped and the flow jumps straight to Third.
                            if (subscriberInfo.value.isEligibleForFreeTrial) ScreenStep.Second()
                            else ScreenStep.Third()
                        }

                        is ScreenStep.Second -> ScreenStep.Third()
                        is ScreenStep.Third -> ScreenStep.Fourth()
                        is ScreenStep.Fourth,
                        is ScreenStep.Last -> ScreenStep.Last(
                            sunriseQuizSkipped = !sunriseNeeded
                        )
                    }
                )
            }

            // Last has no timer. It logs the end of onboarding and dismisses at once.
            if (uiState.value.step is ScreenStep.Last) {
                logOnboardingStepViewed.logStep(HBProduct.RESTORE_V4, OnboardingStep.REST_HW_ONBOARDING_END)
                uiState.value = uiState.value.copy(dismissed = true)
            }

            when (uiState.value.step) {
                is ScreenStep.Initial -> {
                    onFirstBedtimeScreen()
                }

                is ScreenStep.Last -> Unit
                else -> onSubsequentBedtimeScreen()
            }
        }
    }

    fun onSubsequentBedtimeScreen() {
        cancelScreenJobs()
        subsequentScreenJob = viewModelScope.launch {
            delay(7_000)
            markDismissed()
        }
    }

}
