/*
 * Turns the headphones state stream into a calibration prompt state for the Whisper matching
 * whisperMac. Each update becomes a battery value, which decides whether the prompt is hidden or
 * shown; the cancel label depends on whether a calibration prompt event is pending.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEvents
import com.lornerel.rest.R
import extensions.orZero
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WhisperOnboardingPromptViewModel(
    private val whisperMac: String,
    deviceStateEmitter: DeviceStateEmitter,
    private val getPendingOneTimeEvents: GetPendingOneTimeEvents
) : ViewModel() {

    /**
     * Shared through stateIn while subscribed, so upstream runs only while something collects it,
     * starting from Initial.
     */
    val state: StateFlow<PromptState> =
        deviceStateEmitter.headphonesState.map {
            // Battery of the headphones when they are this Whisper, otherwise no value
            (if (it?.device?.mac == whisperMac && it != null) it.battery else null).orZero()
        }
            .map {
                // Strictly above 0.1: a battery of 0.1 or 0.05 gives Hidden, while 0.5 shows the
                // prompt.
                if (it > 0.1f) {
                    // Pending events are fetched again on every emission that passes the
                    // threshold.
                    val cancelCTA = if (getPendingOneTimeEvents.fetchPendingEvents()
                            .contains(PendingOneTimeEvent.WHISPER_CALIBRATION_PROMPT)
                    ) R.string.remind_me_later else R.string.cancel
                    PromptState.PromptForCalibrate(
                        calibrateCTA = StringSource.resource(R.string.im_ready),
                        cancelCTA = StringSource.resource(cancelCTA)
                    )
                } else {
                    PromptState.Hidden
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), PromptState.Initial)

    sealed interface PromptState {
        // Held until the first headphones update has been mapped.
        object Initial : PromptState

        object Hidden : PromptState
        data class PromptForCalibrate(
            val calibrateCTA: StringSource,
            val cancelCTA: StringSource
        ) : PromptState
    }
}
