/*
 * Builds the screen state for one pair of headphones, identified by MAC address, and runs the flow
 * that forgets them. Shared headphone state is combined with four local flows: a busy flag, the
 * last result, the open prompt and a pending message. Together they form one replayed State
 * stream. forget() looks up the device name and opens a confirmation prompt. The prompt's primary
 * button closes it and starts the forget call, and a success posts a message that clears itself
 * once it is marked read.
 */
package app.peripheral.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.fractionToPercent
import app.logging.Logger
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.ui5.StringSource.CaseModification
import app.ui5.withModification
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import com.lornerel.rest.R
import headphones.ForgetHeadphones
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt
import prompt.ConfirmationPrompt.ButtonConfig
import prompt.ConfirmationPrompt.ButtonType

class ManageHeadphonesViewModel(
    val headphonesMac: String,
    private val deviceStateEmitter: DeviceState,
    private val forgetHeadphones: ForgetHeadphones,
) : ViewModel() {

    /**
     * Snapshot emitted by state; null or default fields mean nothing to show, while forgetPrompt
     * has no default and must always be given.
     */
    data class State(
        val title: StringSource = StringSource.empty(),
        val statusMessage: StringSource = StringSource.empty(),
        val batteryLevel: StringSource? = null,
        val forgetPrompt: StringSource,
        val forgetting: Boolean = false,
        val forgotten: Boolean = false,
        val prompt: ConfirmationPrompt? = null,
        val message: OperationResult? = null,
        val tooltip: StringSource? = null,
        val showCalibration: Boolean = false,
    )

    /**
     * Set while a forget call runs, so further forget requests made during that time are ignored.
     */
    private val forgetting: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Holds the result of the last finished forget call, so a failed call leaves it false.
     */
    private val forgotten: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val confirmationPrompt: MutableStateFlow<ConfirmationPrompt?> = MutableStateFlow(null)
    private val message: MutableStateFlow<OperationResult?> = MutableStateFlow(null)

    // Only clears the prompt if it is still the one being shown
    private fun clearPrompt(prompt: ConfirmationPrompt) {
        confirmationPrompt.compareAndSet(prompt, null)
    }

    /**
     * The prompt wires its own buttons. Primary passes the prompt to clearPrompt and then starts
     * forgetting, while cancel only clears it. If another prompt is already open, this one is
     * silently dropped.
     */
    private fun showForgetPrompt(macAddress: String, name: String) {
        // Only shows the prompt if no other prompt is currently shown
        confirmationPrompt.compareAndSet(
            null,
            ConfirmationPrompt(
                message = StringSource.resource(R.string.are_you_sure_you_want_to_unpair, name),
                title = StringSource.resource(R.string.forget_device, name)
                    .withModification(CaseModification.CAPITALIZE_WORDS),
                buttons = listOf(
                    ButtonConfig(
                        type = ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.forget_device, name)
                            .withModification(CaseModification.CAPITALIZE_WORDS),
                        action = { prompt ->
                            clearPrompt(prompt)
                            forgetHeadphonesInternal(macAddress, name)
                        },
                    ),
                    ButtonConfig(
                        type = ButtonType.SECONDARY_DARK,
                        text = StringSource.resource(R.string.cancel)
                            .withModification(CaseModification.CAPITALIZE_WORDS),
                        action = ::clearPrompt,
                    ),
                ),
            ),
        )
    }

    private fun forgetHeadphonesInternal(macAddress: String, name: String) {
        // Checked before launching, so a tap while a forget is running starts nothing new.
        if (!forgetting.value) {
            viewModelScope.launch {
                forgetting.value = true
                try {
                    val success = forgetHeadphones.forget(macAddress)
                    forgotten.value = success
                    if (success) {
                        // A message is posted only on success; a false result just leaves
                        // forgotten false.
                        message.value = MessageItem2(
                            message = StringSource.resource(R.string.headphones_forgotten, name),
                            markMessageRead = { this@ManageHeadphonesViewModel.message.compareAndSet(this, null) },
                        )
                    }
                } finally {
                    // Runs on success, failure, exception or cancellation, so the busy flag cannot
                    // stay stuck at true.
                    forgetting.value = false
                }
            }
        }
    }

    fun forget() {
        viewModelScope.launch {
            // Takes a single current value rather than collecting; a null state makes the lookup
            // null and leads to the error log.
            val headphonesState = deviceStateEmitter.headphoneState.first()
            // The name shown in the prompt comes from the known-device list, so the device need
            // not be connected to be forgotten.
            val headphones = headphonesState?.knownDevices?.find { it.macAddress == headphonesMac }
            if (headphones != null) {
                showForgetPrompt(headphonesMac, headphones.name)
            } else {
                Logger.logError(remoteLog = true) {
                    "Trying to forget headphones that are not known ($headphonesMac)"
                }
            }
        }
    }

    /**
     * Emits whenever any of the five sources changes, but nothing until the first non-null
     * headphone state arrives. replay = 1 hands new collectors the latest State, and
     * WhileSubscribed stops the upstream when no one collects.
     */
    val state: Flow<State> = combine(
        deviceStateEmitter.headphoneState.filterNotNull(),
        forgetting,
        forgotten,
        confirmationPrompt,
        message,
    ) { headphonesState, forgetting, forgotten, confirmationPrompt, message ->
        val connected = headphonesState.selectedHeadphone?.macAddress == headphonesMac &&
                headphonesState.connectionState != HeadphonesState.ConnectionState.DISCONNECTED
        val headphones = headphonesState.knownDevices.find { it.macAddress == headphonesMac }
        // Battery belongs to the whole headphone state, so it is shown only when this MAC is the
        // connected one.
        val battery = headphonesState.battery
        // When another MAC is selected or the link is DISCONNECTED, the status reads disconnected.
        // In that case battery is hidden, the tooltip appears and calibration is off. An unknown
        // MAC gives an empty title and a forget label built with an empty name.
        State(
            title = StringSource.fromNullable(headphones?.name),
            statusMessage = if (connected) StringSource.resource(R.string.connected)
            else StringSource.resource(R.string.disconnected),
            batteryLevel = if (connected && battery != null) StringSource.resource(
                R.string.percentage_display,
                fractionToPercent(battery),
            ) else null,
            forgetPrompt = StringSource.resource(R.string.forget_device, headphones?.name ?: ""),
            forgetting = forgetting,
            forgotten = forgotten,
            prompt = confirmationPrompt,
            message = message,
            tooltip = if (connected) null
            else StringSource.resource(R.string.whisper_appears_to_be_unavailable),
            showCalibration = connected,
        )
    }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)
}
