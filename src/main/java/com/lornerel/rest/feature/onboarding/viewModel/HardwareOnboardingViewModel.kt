/*
 * Backs the hardware onboarding screen: step state and events are passed through to the shared
 * onboarding helper, while this class owns only the message LiveData and a pending-event cleanup.
 * The UI reads onboardingSteps, sends input through handleEvent, fills the message with
 * showMessage, and may start the timer that later reveals the skip button. All coroutines run in
 * viewModelScope, so they stop when the view model is cleared.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.feature.onboarding.OnboardingViewModel
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import onboarding.HardwareOnboardingDataModel
import app.api.DeviceEventRepository
import app.ui6.loadString
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import kotlin.time.Duration.Companion.seconds

internal class HardwareOnboardingViewModel(
    application: Application,
    private val hardwareOnboardingHelper: OnboardingViewModel,
    private val pendingOneTimeEventsRepository: DeviceEventRepository
) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()

    val onboardingSteps
        get() = hardwareOnboardingHelper.state

    /**
     * Holds the three loaded strings plus the skip flag; only this class can replace it.
     */
    var uiState = MutableLiveData<HardwareOnboardingDataModel>()
        private set

    /**
     * Runs in the background; a failure is logged unless it passes isRealCancellation.
     */
    fun clearPendingOneTimeEvent(event: ScreenFlag, macAddress: String) {
        viewModelScope.launch {
            runCatching { pendingOneTimeEventsRepository.clearPendingEvent(event, macAddress) }
                .rethrowIfError()
                .also { result ->
                    // Some failures must propagate instead of being logged
                    val error = result.exceptionOrNull()
                    // Throwing here leaves the chain, so neither the success nor the failure log
                    // runs.
                    if (error != null && error.isRealCancellation()) throw error
                }
                .onSuccess { Logger.log { "$event flag cleared!" } }
                .onFailure { Logger.logError(it) { "Error clearing $event flag" } }
        }
    }

    fun showMessage(stringIdOne: Int, stringIdTwo: Int, stringIdThree: Int) {
        // The three strings are passed by position, in the order of the ids.
        uiState.value = HardwareOnboardingDataModel(
            showSkip = false,
            loadString(stringIdOne),
            loadString(stringIdTwo),
            loadString(stringIdThree),
        )
    }

    /**
     * Call it after showMessage: the copy needs a current value, and if there is none, the value
     * is set to null instead.
     */
    fun startCloseButtonTimer() {
        viewModelScope.launch {
            delay(30.seconds)
            // For example, a message shown at 0 s gets showSkip true at 30 s, and its texts stay
            // the same.
            uiState.value = uiState.value?.copy(showSkip = true)
        }
    }

    fun handleEvent(event: OnboardingViewModel.OnboardingEvent) {
        hardwareOnboardingHelper.dispatch(event)
    }

    companion object
}
