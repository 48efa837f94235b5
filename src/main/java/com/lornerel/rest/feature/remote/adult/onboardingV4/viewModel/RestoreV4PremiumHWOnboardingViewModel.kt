/*
 * Runs a nine-step premium hardware onboarding as a view model, with the current step and a
 * loading flag held in uiState. Each call to onNextPremiumScreen moves to the next step and starts
 * a timer that sets loading after 15 or 7 seconds. Step5 gets no timer. From init, device
 * snapshots are collected and each is compared with the one before. When the device change the
 * current step waits for has happened, pending timers are cancelled and loading is set at once.
 * During Step5 and Step6, previewState is fed the first scheduled alarm's sunrise colour.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import app.peripheral.calibration.isConnected
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import app.routine.Alarm
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import app.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.R
import com.lornerel.rest.feature.preview.PreviewSession
import com.lornerel.rest.feature.preview.PreviewStateSupport
import deviceinfo.DeviceInfo
import extensions.orZero
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import timeutil.Duration

class RestoreV4PremiumHWOnboardingViewModel(
    deviceStateEmitter: DeviceStateEmitter,
    previewStateSupport: PreviewStateSupport,
    getAllRoutines: GetAllScheduledRoutinesUseCase,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    /**
     * Only the first alarm of each emitted list is used. mapNotNull drops empty lists, so nothing
     * is emitted until at least one alarm is scheduled.
     */
    private val alarmAggregate =
        getAllRoutines.getScheduledRoutines(Alarm::class)
            .mapNotNull { it.firstOrNull() }
            .map { alarm -> CueSetupState(alarm.sunriseColor.value) }

    /**
     * combine emits once both sources have emitted, then again on every change to either one. A
     * connected state gives its id. Any other non-null state still counts as connected but has a
     * null id. Missing playback info yields 0 seconds.
     */
    private val deviceStateInfoCurrent = combine(
        deviceStateEmitter.playingState,
        deviceStateEmitter.playbackId
    ) { playingState, playbackInfo ->
        when (playingState) {
            is DeviceState.ConnectedDeviceState -> {
                DeviceInfo(
                    isConnected = true,
                    id = playingState.id,
                    seconds = playbackInfo?.let { Duration.toSeconds(it.duration) }.orZero()
                )
            }

            else -> {
                DeviceInfo(
                    isConnected = playingState != null,
                    id = null,
                    seconds = playbackInfo?.let { Duration.toSeconds(it.duration) }.orZero()
                )
            }
        }
    }

    /**
     * The flow starts on Step1, not loading, so its timer starts only once the UI calls
     * onFirstPremiumScreen.
     */
    val uiState = MutableStateFlow(
        UiState(
            isLoading = false,
            step = PremiumStep.Step1(StringSource.fromResource(R.string.time_to_try_out))
        )
    )

    /**
     * This holds the job whose delay ends in setLoading. Its handle is kept so a later step or a
     * device change can cancel it before it fires.
     */
    private var screenTimerJob: Job? = null
    private var subsequentTimerJob: Job? = null
    /**
     * The previous device snapshot, kept so each new snapshot can be compared with it.
     */
    private var latestInfo: DeviceInfo? = null

    init {
        viewModelScope.launch {
            collectDeviceState()
        }
    }

    /**
     * flatMapLatest switches on every uiState emission. Leaving Step5 or Step6 cancels the alarm
     * collection and hands the preview an empty flow.
     */
    val previewState: PreviewSession = previewStateSupport.createPreviewState(
        uiState.flatMapLatest { uiState ->
            when (uiState.step) {
                is PremiumStep.Step5, is PremiumStep.Step6 -> alarmAggregate
                else -> emptyFlow<CueSetupState>()
            }
        },
        viewModelScope
    )

    fun onFirstPremiumScreen() {
        // Both timers are cancelled first, so at most one pending timer can set loading.
        cancelTimers()
        screenTimerJob = viewModelScope.launch {
            delay(15000L)
            setLoading()
        }
    }

    fun onSubsequentPremiumScreen() {
        cancelTimers()
        subsequentTimerJob = viewModelScope.launch {
            delay(7000L)
            setLoading()
        }
    }

    // Ends the current step early once the device change that step asks for has happened.
    private fun checkDeviceStateChange(stateAfter: DeviceInfo, stateBefore: DeviceInfo) {
        // For example, in Step3 the seconds going from 0 to 30 ends the step. Step4 and Step8 wait
        // for the id to go from non-null to null. Step9 waits for a disconnect. Step5 ignores the
        // device.
        when (uiState.value.step) {
            is PremiumStep.Step1,
            is PremiumStep.Step2,
            is PremiumStep.Step6 -> {
                if (stateAfter.id != stateBefore.id) {
                    resetAfterStateChange()
                }
            }

            is PremiumStep.Step3,
            is PremiumStep.Step7 -> {
                if (stateAfter.seconds != stateBefore.seconds) {
                    resetAfterStateChange()
                }
            }

            is PremiumStep.Step4,
            is PremiumStep.Step8 -> {
                if (stateAfter.id == null && stateBefore.id != null) {
                    resetAfterStateChange()
                }
            }

            is PremiumStep.Step9 -> {
                if (stateBefore.isConnected && !stateAfter.isConnected) {
                    resetAfterStateChange()
                }
            }

            is PremiumStep.Step5 -> Unit
        }
    }

    private suspend fun collectDeviceState() {
        deviceStateInfoCurrent.collect { stateAfter ->
            if (latestInfo == null) {
                latestInfo = stateAfter
            }

            latestInfo?.let { stateBefore ->
                checkDeviceStateChange(stateAfter, stateBefore)
                latestInfo = stateAfter
            }
        }
    }

    fun onNextPremiumScreen() {
        viewModelScope.launch {
            val currentUiState = uiState.value

            // Step9 maps to a new Step9, so calling again on the last step stays there but
            // restarts its 7-second timer.
            val newStep = when (currentUiState.step) {
                is PremiumStep.Step1 -> PremiumStep.Step2()
                is PremiumStep.Step2 -> PremiumStep.Step3()
                is PremiumStep.Step3 -> PremiumStep.Step4()
                is PremiumStep.Step4 -> PremiumStep.Step5()
                is PremiumStep.Step5 -> PremiumStep.Step6()
                is PremiumStep.Step6 -> PremiumStep.Step7()
                is PremiumStep.Step7 -> PremiumStep.Step8()
                is PremiumStep.Step8 -> PremiumStep.Step9()
                is PremiumStep.Step9 -> PremiumStep.Step9()
            }

            uiState.value = currentUiState.copy(step = newStep, isLoading = false)

            // Step5 and Step9 show loading as soon as they are entered, and isLoading was reset to
            // false just above for every other step.
            if (uiState.value.step is PremiumStep.Step5 || uiState.value.step is PremiumStep.Step9) {
                uiState.value = uiState.value.copy(isLoading = true)
            }

            when (uiState.value.step) {
                is PremiumStep.Step1 -> {
                    onFirstPremiumScreen()
                }

                is PremiumStep.Step5 -> {
                    /* No timer is started for this step */
                }

                else -> {
                    onSubsequentPremiumScreen()
                }
            }

            if (uiState.value.step is PremiumStep.Step5) {
                // This runs only after uiState already holds Step5, while previewState follows the
                // alarm flow.
                previewState.stopPreview()
            }
        }
    }

    private fun setLoading() {
        uiState.value = uiState.value.copy(isLoading = true)
    }

    private fun cancelTimers() {
        screenTimerJob?.cancel()
        subsequentTimerJob?.cancel()
    }

    private fun cancelAllTimers() {
        screenTimerJob?.cancel()
        subsequentTimerJob?.cancel()
    }

    /**
     * A change detected on the device ends the step the same way an expired timer does, except it
     * happens sooner.
     */
    private fun resetAfterStateChange() {
        cancelTimers()
        setLoading()
    }

    fun clearPendingOnboardingEvents() {
        // Both the bedtime and the morning onboarding events are cleared together.
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING)
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING)
    }

    fun onFirstBedtimeScreen() {
        // This starts the same 15-second timer as the first premium screen, but it reuses
        // screenTimerJob, so a later screen change cancels it.
        cancelAllTimers()
        screenTimerJob = viewModelScope.launch {
            delay(15000L)
            setLoading()
        }
    }
}
