/*
 * Drives a five-step hardware onboarding walkthrough in which the Next button unlocks either when
 * the device reacts as the current step expects or when a per-screen timer runs out. The routine
 * step and the volume are merged into one flow, which is collected from init. Each emission is
 * compared with the previous one using the rule for the current step. The screen calls
 * onFirstBedtimeScreen when it shows and onNextBedtimeScreen on each Next tap; these advance
 * uiState and restart the matching timer. Subscriber status picks the first title and decides
 * whether HW2 is shown.
 */
package onboarding4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.events.ClearPendingEvent
import app.events.PendingEventsQuery
import app.onboarding.state.BedtimeHWOnboardingDeviceStateInfo
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScreenFlag
import app.ui5.StringSource
import com.lornerel.rest.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import paywall.OnboardingStepViewLogger
import paywall2.GetSubscriberInfo

class RestoreV4BedtimeHWOnboardingViewModel(
    macAddress: String,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: PendingEventsQuery,
    deviceStateEmitter: DeviceState,
    private val logOnboardingStepViewed: OnboardingStepViewLogger,
    private val clearPendingEvent: ClearPendingEvent
) : ViewModel() {

    /**
     * Started eagerly with a default SubscriberInfo, so value can be read at once; the initial
     * title and the HW1 branch of onNextBedtimeScreen read it synchronously.
     */
    val subscriberInfo = getSubscriberInfo.subscriberInfoFlow
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            SubscriberInfo()
        )

    /**
     * Emits whenever either source emits, pairing the routine's currentStep (null when
     * playingRoutine is null) with the volume.
     */
    private val deviceStateInfo: Flow<BedtimeHWOnboardingDeviceStateInfo> =
        combine(
            deviceStateEmitter.playingRoutine,
            deviceStateEmitter.soundState
        ) { playingRoutine, soundState ->
            BedtimeHWOnboardingDeviceStateInfo(
                playingRoutine?.currentStep,
                soundState.volume
            )
        }

    /**
     * Starts on HW1 with Next disabled; the title is chosen once, from the subscriber value held
     * at construction.
     */
    val uiState = MutableStateFlow(
        BedtimeHWOnboardingState(
            enableNextButton = false,
            screenInfo = HwStep.HW1(
                title = if (subscriberInfo.value.isHatchPremiumMember) {
                    StringSource.fromResource(R.string.time_to_try_out)
                } else {
                    StringSource.fromResource(R.string.time_to_try_free)
                }
            )
        )
    )

    init {
        viewModelScope.launch {
            collectDeviceState()
        }
    }

    private suspend fun collectDeviceState() {
        // The first emission only seeds the baseline, so it never counts as a change; after that,
        // each emission is compared with the one before it.
        deviceStateInfo.collect { newDeviceState ->
            if (latestDeviceState == null) {
                latestDeviceState = newDeviceState
            }
            latestDeviceState?.let { lastState ->
                when (uiState.value.screenInfo) {
                    is HwStep.HW1,
                    is HwStep.HW2 -> {
                        // On HW1 and HW2, any change of zalteLioIndex unlocks Next, including a
                        // change to or from null.
                        if (newDeviceState.zalteLioIndex != lastState.zalteLioIndex) {
                            cancelScreenTimers()
                            markScreenDone()
                        }
                    }

                    is HwStep.HW3 -> {
                        // HW3 unlocks on any volume change.
                        if (newDeviceState.volume != lastState.volume) {
                            cancelScreenTimers()
                            markScreenDone()
                        }
                    }

                    is HwStep.HW4 -> {
                        // HW4 unlocks only on a move from a non-null index to null, for example 2
                        // then null; null followed by null does not count.
                        if (newDeviceState.zalteLioIndex == null && lastState.zalteLioIndex != null) {
                            cancelScreenTimers()
                            markScreenDone()
                        }
                    }

                    is HwStep.HW5 -> {

                    }
                }
                // The baseline moves forward on every emission, so a change is detected only
                // against the directly preceding state.
                latestDeviceState = newDeviceState
            }
        }
    }

    /**
     * Runs before every device-driven unlock and every timer start, so an older timer cannot
     * enable Next on a later screen.
     */
    private fun cancelScreenTimers() {
        firstScreenTimer?.cancel()
        subsequentScreenTimer?.cancel()
    }

    private fun markScreenDone() {
        uiState.value = uiState.value.copy(enableNextButton = true)
    }

    private val pendingOneTimeEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress)
    /**
     * True when the pending list, taken as empty if null, lacks the sunrise quiz flag.
     */
    private val sunriseQuizAbsent = pendingOneTimeEvents.map {
        !it.orEmpty().contains(ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ)
    }

    private var firstScreenTimer: Job? = null
    private var subsequentScreenTimer: Job? = null

    private var latestDeviceState: BedtimeHWOnboardingDeviceStateInfo? = null

    fun clearBedtimeOnboardingEvent() {
        clearPendingEvent(ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING)
    }

    fun onFirstBedtimeScreen() {
        cancelScreenTimers()
        firstScreenTimer = viewModelScope.launch {
            // Fallback that unlocks Next after 15 seconds on the first screen even if the device
            // never reacts.
            delay(15000L)
            markScreenDone()
        }
    }

    fun onNextBedtimeScreen() {
        viewModelScope.launch {
            // Reads one current value of the pending-events flow for this tap.
            val sunriseQuizAbsent = sunriseQuizAbsent.first()
            uiState.value = uiState.value.copy(
                enableNextButton = false,
                screenInfo = when (uiState.value.screenInfo) {
                    is HwStep.HW1 -> {
                        // Premium members see HW2; everyone else jumps from HW1 straight to HW3.
                        if (subscriberInfo.value.isHatchPremiumMember) {
                            HwStep.HW2()
                        } else {
                            HwStep.HW3()
                        }
                    }

                    is HwStep.HW2 -> HwStep.HW3()
                    is HwStep.HW3 -> HwStep.HW4()
                    is HwStep.HW4 -> {
                        HwStep.HW5(
                            showSecondaryButton = !sunriseQuizAbsent
                        )
                    }

                    is HwStep.HW5 -> {
                        // Tapping Next on HW5 rebuilds HW5 with a fresh secondary-button flag
                        // instead of advancing.
                        HwStep.HW5(
                            showSecondaryButton = !sunriseQuizAbsent
                        )
                    }
                }
            )

            // Reaching HW5 logs the end step and enables Next at once, because no device check or
            // timer applies there; this repeats on every tap made on HW5.
            if (uiState.value.screenInfo is HwStep.HW5) {
                logOnboardingStepViewed.logStepViewed(
                    Product.RESTORE_V4,
                    OnboardingStep.REST_HW_ONBOARDING_END
                )
                uiState.value = uiState.value.copy(enableNextButton = true)
            }

            if (uiState.value.screenInfo is HwStep.HW1) {
                onFirstBedtimeScreen()
            } else if (uiState.value.screenInfo is HwStep.HW5) {
                // no timer on the last screen
            } else {
                // HW2, HW3 and HW4 each get the shorter 7-second fallback.
                onSubsequentBedtimeScreen()
            }
        }
    }

    fun onSubsequentBedtimeScreen() {
        cancelScreenTimers()
        subsequentScreenTimer = viewModelScope.launch {
            delay(7000L)
            markScreenDone()
        }
    }
}
