/*
 * Drives a device-guided onboarding walkthrough, with uiState holding the current screen and
 * whether the next button is enabled. Playback, routine step and volume are merged into one
 * snapshot stream that is collected for the ViewModel's lifetime. Each snapshot is compared with
 * the previous one, and a change that fits the current screen enables the button early; otherwise
 * a delayed job enables it after 15 or 7 seconds. onNextPremiumScreen moves to the next screen and
 * restarts the timer, while the preview receives the first Alarm's sunrise colours only on HW5 and
 * HW6.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.playback.PreviewingContent
import app.events.ClearPendingEvent
import app.onboarding.state.HWOnboardingDeviceStateInfo
import app.preview.PreviewStateSupport
import app.routine.Alarm
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

class RestorePremiumHwOnboardingViewModel(
    private val onboardingMode: OnboardingMode,
    deviceStateEmitter: DeviceState,
    previewStateSupport: PreviewStateSupport,
    getAllRoutines: GetAllScheduledRoutinesUseCase,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {
    // only the first scheduled routine is used
    private val routineFlow = getAllRoutines.invoke(Alarm::class).mapNotNull { it.firstOrNull() }.map { alarm ->
        // Colour only: the sunrise preview plays no sound.
        PreviewingContent(
            colorContent = alarm.sunriseColor.content,
            customColorWhite = alarm.sunriseColor.customColorWhite,
            customColorRGBColor = alarm.sunriseColor.customColor,
            soundContent = null,
            volume = null
        )
    }
    /**
     * At most one of these two jobs is pending at a time, because every timer start cancels both
     * first.
     */
    private var screenTimerJob: Job? = null
    private var subsequentTimerJob: Job? = null
    /**
     * Previous snapshot to compare against; null only until the first snapshot arrives.
     */
    private var lastDeviceState: HWOnboardingDeviceStateInfo? = null
    /**
     * Emits only after all three device flows have emitted once, then again whenever any of them
     * emits; isPlaying is true for any non-null playing state.
     */
    private val deviceStateInfoCurrent =
        combine(
            deviceStateEmitter.playingState,
            deviceStateEmitter.playingRoutine,
            deviceStateEmitter.soundState
        ) { playingState, playingProcedure, soundState ->
            HWOnboardingDeviceStateInfo(
                isPlaying = playingState != null,
                zalteLioIndex = playingProcedure?.currentStep,
                volume = soundState.volume
            )
        }

    private suspend fun collectDeviceState() {
        deviceStateInfoCurrent.collect { latestDeviceState ->
            if (lastDeviceState == null) {
                // Seeding with the first snapshot makes the first check compare it with itself, so
                // the first emission never advances a screen.
                lastDeviceState = latestDeviceState
            }

            lastDeviceState?.let { state ->
                checkDeviceChange(latestDeviceState, state)
                // Stored after the check so the next emission is compared with this one.
                lastDeviceState = latestDeviceState
            }
        }
    }

    /**
     * Alarm mode starts at HW5, while Full and Rest start at HW1 with a title; every mode starts
     * with the button disabled.
     */
    val uiState = MutableStateFlow(PremiumHWOnboardingState(enableNextButton = false, screenInfo = if (onboardingMode == OnboardingMode.Alarm) {
        OnboardingScreen2.HW5()
    } else {
        OnboardingScreen2.HW1(
            title = StringSource.fromResource(
                com.lornerel.rest.R.string.time_to_try_out
            )
        )
    }))

    /**
     * Placed after uiState so that checkDeviceChange can read it when the collector runs; the
     * collection ends when viewModelScope is cancelled.
     */
    init {
        viewModelScope.launch {
            collectDeviceState()
        }
    }

    private fun cancelTimers() {
        screenTimerJob?.cancel()
        subsequentTimerJob?.cancel()
    }

    private fun cancelScreenTimers() {
        screenTimerJob?.cancel()
        subsequentTimerJob?.cancel()
    }


    private fun showNextButton() {
        uiState.value = uiState.value.copy(enableNextButton = true)
    }

    private fun checkDeviceChange(
        latestDeviceState: HWOnboardingDeviceStateInfo,
        previousDeviceState: HWOnboardingDeviceStateInfo
    ) {
        // A match here only enables the button; the screen itself changes only in
        // onNextPremiumScreen.
        when (uiState.value.screenInfo) {
            is OnboardingScreen2.HW1,
            is OnboardingScreen2.HW2,
            is OnboardingScreen2.HW6,
            -> {
                // look for Wind Down complete
                if (latestDeviceState.zalteLioIndex != previousDeviceState.zalteLioIndex) {
                    advanceScreen()
                }
            }

            is OnboardingScreen2.HW3,
            is OnboardingScreen2.HW7,
            -> {
                // look for change in volume
                if (latestDeviceState.volume != previousDeviceState.volume) {
                    advanceScreen()
                }
            }

            is OnboardingScreen2.HW4,
            is OnboardingScreen2.HW8,
            -> {
                // Fires on the edge from a step to no step, e.g. zalteLioIndex 3 followed by null;
                // null followed by null does not count.
                if (latestDeviceState.zalteLioIndex == null && previousDeviceState.zalteLioIndex != null) {
                    advanceScreen()
                }
            }

            is OnboardingScreen2.HW9 -> {
                // Only the edge from playing to stopped counts, not a state that was already
                // stopped.
                if (previousDeviceState.isPlaying && !latestDeviceState.isPlaying) {
                    advanceScreen()
                }
            }

            else -> {
                // no restore screens need to be updated on device change
            }
        }
    }

    /**
     * Cancelling first stops a pending timer from firing later for a screen the device has already
     * completed.
     */
    private fun advanceScreen() {
        cancelScreenTimers()
        showNextButton()
    }

    /**
     * flatMapLatest cancels the routine collection as soon as uiState leaves HW5/HW6, and
     * emptyFlow supplies no content on the other screens.
     */
    private val uiStateFlow = uiState.flatMapLatest {
        when (it.screenInfo) {
            is OnboardingScreen2.HW5, is OnboardingScreen2.HW6 -> {
                routineFlow
            }

            else -> emptyFlow()
        }
    }

    /**
     * Must stay declared after uiStateFlow, because property initialisers run in order and an
     * earlier position would read it before it is set.
     */
    val previewState = previewStateSupport.createPreviewState(
        content = uiStateFlow,
        supportScope = viewModelScope
    )

    fun onFirstBedtimeScreen() {
        cancelTimers()
        screenTimerJob = viewModelScope.launch {
            // Fallback so the button appears even if the expected device change never happens.
            delay(15_000)
            showNextButton()
        }
    }

    fun onFirstPremiumScreen() {
        cancelScreenTimers()
        screenTimerJob = viewModelScope.launch {
            delay(15_000)
            showNextButton()
        }
    }

    fun onSubsequentPremiumScreen() {
        cancelScreenTimers()
        subsequentTimerJob = viewModelScope.launch {
            // Later screens use a shorter 7-second fallback.
            delay(7_000)
            showNextButton()
        }
    }

    fun onNextPremiumScreen() {
        viewModelScope.launch {
            // From HW4, Full mode continues to HW5 and other modes jump to HW9; HW9 maps to
            // itself, so repeated calls stay on the last screen.
            val newInfo = when (uiState.value.screenInfo) {
                is OnboardingScreen2.HW1 -> OnboardingScreen2.HW2()
                is OnboardingScreen2.HW2 -> OnboardingScreen2.HW3()
                is OnboardingScreen2.HW3 -> OnboardingScreen2.HW4()
                is OnboardingScreen2.HW4 -> if (onboardingMode == OnboardingMode.Full) {
                    OnboardingScreen2.HW5()
                } else {
                    OnboardingScreen2.HW9()
                }

                is OnboardingScreen2.HW5 -> OnboardingScreen2.HW6()
                is OnboardingScreen2.HW6 -> OnboardingScreen2.HW7()
                is OnboardingScreen2.HW7 -> OnboardingScreen2.HW8()
                is OnboardingScreen2.HW8 -> OnboardingScreen2.HW9()
                is OnboardingScreen2.HW9 -> OnboardingScreen2.HW9()
            }

            // dismiss the next button
            uiState.value = uiState.value.copy(enableNextButton = false, screenInfo = newInfo)

            // morning and bedtime all set, show the next button right away
            if (uiState.value.screenInfo is OnboardingScreen2.HW5 || uiState.value.screenInfo is OnboardingScreen2.HW9) {
                uiState.value = uiState.value.copy(enableNextButton = true)
            }

            if (uiState.value.screenInfo is OnboardingScreen2.HW1) {
                onFirstPremiumScreen()
            } else if (uiState.value.screenInfo !is OnboardingScreen2.HW5) {
                // prevent the start of the next screen timer for morning sunrise
                onSubsequentPremiumScreen()
            }

            // Runs after the new screen has been published to uiState.
            if (uiState.value.screenInfo is OnboardingScreen2.HW5) {
                previewState.dismiss()
            }
        }
    }

    fun clearRestoreEvents() {
        // Clears both the bedtime and the morning flags in every mode.
        clearPendingEvent(ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING)
        clearPendingEvent(ScreenFlag.RESTORE_V4_MORNING_HW_ONBOARDING)
    }

    /**
     * Alarm starts at HW5; from HW4, Full continues to HW5 and Rest jumps to HW9.
     */
    enum class OnboardingMode {
        Full,
        Alarm,
        Rest
    }
}
