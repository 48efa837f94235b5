/*
 * Turns headphone state into a calibration prompt state held in a StateFlow. The battery level
 * counts only when the selected headphone's MAC equals whisperMac; otherwise null reaches
 * orZero(). Levels above 0.1 produce a prompt and lower levels produce Dismissed. The flow starts
 * eagerly in viewModelScope and holds Hidden until the first headphone state is mapped.
 */
package app.peripheral.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.events.GetPendingOneTimeEvents
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ScreenFlag
import com.lornerel.rest.R
import extensions.orZero
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class WhisperOnboardingPromptViewModel(
    private val whisperMac: String,
    deviceStateEmitter: DeviceState,
    private val getPendingOneTimeEvents: GetPendingOneTimeEvents,
) : ViewModel() {

    val promptState: StateFlow<PromptState> = deviceStateEmitter
        .headphoneState
        .map {
            // Battery level only counts while the selected headphone is this Whisper
            it?.takeIf {
                it.selectedHeadphone?.macAddress == whisperMac
            }?.battery.orZero()
        }.map { batteryLevel ->
            if (batteryLevel > 0.1f) {
                // The pending events are fetched again on each emission above the threshold, so
                // the cancel label can differ from one emission to the next.
                val events = getPendingOneTimeEvents()
                // While the calibration-prompt flag is pending, cancel reads as remind me later;
                // otherwise it is a plain cancel. Both branches use the same calibrate label.
                if (events.contains(ScreenFlag.WHISPER_CALIBRATION_PROMPT)) {
                    PromptState.PromptForCalibrate(
                        calibrateCTA = StringSource.resource(R.string.im_ready),
                        cancelCTA = StringSource.resource(R.string.remind_me_later),
                    )
                } else {
                    PromptState.PromptForCalibrate(
                        calibrateCTA = StringSource.resource(R.string.im_ready),
                        cancelCTA = StringSource.resource(R.string.cancel),
                    )
                }
            } else {
                // A level at or below 0.1, such as exactly 0.1 or the result of orZero(), gives
                // Dismissed rather than Hidden.
                PromptState.Dismissed
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = PromptState.Hidden,
        )

    /**
     * Hidden appears only as the initial value, since the mapping emits only PromptForCalibrate or
     * Dismissed.
     */
    sealed interface PromptState {
        object Hidden : PromptState
        data class PromptForCalibrate(
            val calibrateCTA: StringSource,
            val cancelCTA: StringSource,
        ) : PromptState
        object Dismissed : PromptState
    }
}
