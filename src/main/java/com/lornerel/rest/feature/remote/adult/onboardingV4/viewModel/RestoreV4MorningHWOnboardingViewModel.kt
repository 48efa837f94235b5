/*
 * A view model that walks a device, keyed by macAddress, through a fixed series of RestoreStep
 * screens and reports through uiState when each screen may move on. Each call to
 * onNextMorningScreen advances the step, clears isFlowFinished and starts a per-step timer that
 * sets it back to true. collectDeviceState can set it sooner when the device status changes in the
 * way that step watches for. While the step is Initial or SecondMorning, the first scheduled
 * alarm's sunrise color feeds the preview session. Reaching Finished logs the end step and
 * schedules an AlarmToggleOnboarding event five minutes ahead.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.domain.model.ScheduledEventType
import app.routine.Alarm
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.device.CueSetupState
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import app.obvalor.GetAllScheduledRoutinesUseCase

import com.lornerel.rest.domain.usecase.LogOnboardingStepViewed
import com.lornerel.rest.feature.preview.PreviewSession
import com.lornerel.rest.feature.preview.PreviewStateSupport

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import kotlinx.datetime.Clock

import kotlin.time.Duration.Companion.minutes

import extensions.orZero
import status.DeviceStatus
import timing.toWholeMinutes

class RestoreV4MorningHWOnboardingViewModel(
    private val macAddress: String,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    deviceStateEmitter: DeviceStateEmitter,
    private val logOnboardingStepViewed: LogOnboardingStepViewed,
    private val clearPendingEvent: ClearPendingEvent,
    getAllRoutines: GetAllScheduledRoutinesUseCase,
    previewStateSupport: PreviewStateSupport,
    private val scheduledEventRepository: ScheduledEventRepository,
) : ViewModel() {

    /**
     * Shared eagerly, so onNextMorningScreen can read value at once: the latest subscriber info,
     * or the default DeviceState() before the first emission.
     */
    val viewState: StateFlow<InAppPaymentsManager.DeviceState> = getSubscriberInfo
        .subscriberInfoFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, InAppPaymentsManager.DeviceState())

    /**
     * Only the first scheduled alarm counts, and empty lists are dropped, so nothing is emitted
     * until an alarm exists.
     */
    private val alarmFlow: Flow<CueSetupState> = getAllRoutines
        .getScheduledRoutines(Alarm::class)
        .mapNotNull { it.firstOrNull() }
        .map { alarm -> CueSetupState(alarmColor = alarm.sunriseColor.value) }

    /**
     * The last status seen, compared against each new one in collectDeviceState; null until the
     * first emission.
     */
    private var deviceState: DeviceStatus? = null
    private val deviceStateFlow: Flow<DeviceStatus> = deviceStateEmitter
        .combinedState
        .map { combinedDeviceState ->
            val playbackState = combinedDeviceState.playingState
            // Only a ConnectedDeviceState carries a battery level, so an off or otherwise
            // unconnected device yields a null batteryLevel.
            val playDeviceOff = playbackState is DeviceState.DeviceStateOff
            val connectedDeviceState = playbackState as? DeviceState.ConnectedDeviceState
            val batteryLevel = connectedDeviceState?.batteryLevel
            DeviceStatus(
                isOff = playDeviceOff,
                batteryLevel = batteryLevel,
                playbackMinutes = combinedDeviceState.playbackId?.let { toWholeMinutes(it.duration) }.orZero()
            )
        }
        .distinctUntilChanged()

    /**
     * Starts at Initial with isFlowFinished already true, so the first screen waits on neither a
     * timer nor the device.
     */
    val uiState: MutableStateFlow<RestoreV4UiState> = MutableStateFlow(
        RestoreV4UiState(step = RestoreStep.Initial(), isFlowFinished = true)
    )

    /**
     * Re-evaluated on every uiState change; from ThirdMorning onward, and at Finished, the preview
     * gets no alarm colors.
     */
    private val routeFlowFinished = uiState.flatMapLatest { uiState ->
        when (uiState.step) {
            is RestoreStep.Initial, is RestoreStep.SecondMorning -> alarmFlow
            else -> emptyFlow()
        }
    }

    val previewState: PreviewSession = previewStateSupport.createPreviewState(
        routeFlowFinished, viewModelScope
    )

    private var pendingJob: Job? = null
    /**
     * Holds the running step timer. cancelPendingJobs stops it before a new one starts, so only
     * one timer can fire markFlowFinished.
     */
    private var delayJob: Job? = null

    init {
        viewModelScope.launch {
            collectDeviceState()
        }
    }

    private val pendingOneTimeEventsFlow: Flow<List<PendingOneTimeEvent>> =
        getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)

    /**
     * True when the quiz event is absent. Finished then gets sleepQuizPending = !needsQuiz, so a
     * list holding RESTORE_SLEEP_STEP_QUIZ gives sleepQuizPending true.
     */
    private val needsSleepQuizFlow: Flow<Boolean> = pendingOneTimeEventsFlow.map { events ->
        PendingOneTimeEvent.RESTORE_SLEEP_STEP_QUIZ !in events
    }

    // Finishes the current step early when the device reports the change that step waits for.
    private suspend fun collectDeviceState() {
        deviceStateFlow.collect { newDeviceState ->
            if (deviceState == null) {
                deviceState = newDeviceState
            }
            // On the first emission deviceState was just set to newDeviceState, so every check
            // below compares a status with itself and finishes nothing.
            val deviceState = deviceState ?: return@collect
            when (uiState.value.step) {
                is RestoreStep.SecondMorning -> {
                    // Finishes only on an off-to-on transition: previous isOff true, new isOff
                    // false.
                    val secondRestoreFinished = deviceState.isOff && newDeviceState.isOff.not()
                    if (secondRestoreFinished) {
                        cancelPendingJobs()
                        markFlowFinished()
                    }
                }

                is RestoreStep.ThirdMorning -> {
                    // payload change
                    if (deviceState.batteryLevel != newDeviceState.batteryLevel) {
                        cancelPendingJobs()
                        markFlowFinished()
                    }
                }

                is RestoreStep.SubsequentMorning -> {
                    // payload change
                    if (deviceState.playbackMinutes != newDeviceState.playbackMinutes) {
                        cancelPendingJobs()
                        markFlowFinished()
                    }
                }

                is RestoreStep.FollowUp -> {
                    // device went from alive to not
                    if (newDeviceState.batteryLevel == null && deviceState.batteryLevel != null) {
                        cancelPendingJobs()
                        markFlowFinished()
                    }
                }

                is RestoreStep.Initial, is RestoreStep.Finished -> Unit
            }
            // Saved after every emission, so each check compares against the immediately preceding
            // distinct status.
            this.deviceState = newDeviceState
        }
    }

    private fun cancelPendingJobs() {
        pendingJob?.cancel()
        delayJob?.cancel()
    }

    private fun markFlowFinished() {
        uiState.value = uiState.value.copy(isFlowFinished = true)
    }

    private fun onSecondMorningScreen() {
        cancelPendingJobs()
        // SecondMorning gets a 15 second fallback; ThirdMorning waits 20 seconds, and
        // SubsequentMorning and FollowUp wait 7.
        delayJob = viewModelScope.launch {
            delay(15_000L)
            markFlowFinished()
        }
    }

    private fun onSubsequentMorningScreen() {
        cancelPendingJobs()
        delayJob = viewModelScope.launch {
            delay(7_000L)
            markFlowFinished()
        }
    }

    private fun onThirdMorningScreen() {
        cancelPendingJobs()
        delayJob = viewModelScope.launch {
            delay(20_000L)
            markFlowFinished()
        }
    }

    /**
     * Clears the onboarding's pending event for the device, whatever the current step.
     */
    fun dismissRestoreEvent() {
        clearPendingEvent.clearEvents(PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING)
    }

    fun onNextMorningScreen() {
        viewModelScope.launch {
            // Reads the pending events once for this advance; later changes do not alter the step
            // chosen here.
            val needsQuiz = needsSleepQuizFlow.first()
            // Clearing isFlowFinished makes the new step wait for its timer or a device change.
            // For example, ThirdMorning becomes SubsequentMorning, which is finished by a
            // playbackMinutes change or after 7 seconds.
            uiState.value = uiState.value.copy(
                isFlowFinished = false,
                step = when (uiState.value.step) {
                    is RestoreStep.Initial -> RestoreStep.SecondMorning()

                    is RestoreStep.SecondMorning -> {
                        // Only free-trial-eligible subscribers see ThirdMorning, SubsequentMorning
                        // and FollowUp; everyone else jumps from SecondMorning straight to
                        // Finished.
                        if (viewState.value.isFreeTrialEligible()) {
                            RestoreStep.ThirdMorning()
                        } else {
                            RestoreStep.Finished(sleepQuizPending = !needsQuiz)
                        }
                    }

                    is RestoreStep.ThirdMorning -> RestoreStep.SubsequentMorning()

                    is RestoreStep.SubsequentMorning -> RestoreStep.FollowUp()

                    is RestoreStep.FollowUp -> RestoreStep.Finished(sleepQuizPending = !needsQuiz)

                    is RestoreStep.Finished -> RestoreStep.Finished(sleepQuizPending = !needsQuiz)
                }
            )
            // Finished needs no wait, so the flag is set straight back to true. A call made while
            // already Finished logs the end step again.
            if (uiState.value.step is RestoreStep.Finished) {
                logOnboardingStepViewed(HBProduct.RESTORE_V4, OnboardingStep.RISE_HW_ONBOARDING_END)
                uiState.value = uiState.value.copy(isFlowFinished = true)
            }
            // Any step not listed here (SubsequentMorning or FollowUp, since Initial is never the
            // result of an advance) falls to the 7 second timer.
            when (uiState.value.step) {
                is RestoreStep.SecondMorning -> onSecondMorningScreen()
                is RestoreStep.ThirdMorning -> onThirdMorningScreen()
                is RestoreStep.Finished -> {
                    // Runs in its own coroutine; every advance that lands on Finished adds another
                    // scheduled event, due five minutes after the current time.
                    viewModelScope.launch {
                        scheduledEventRepository.addScheduledEvent(
                            macAddress,
                            ScheduledEventType.AlarmToggleOnboarding,
                            Clock.System.now().plus(5.minutes)
                        )
                    }
                }
                else -> onSubsequentMorningScreen()
            }
        }
    }
}
