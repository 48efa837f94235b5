/*
 * Builds the screen state for one pair of headphones, picked by the MAC address passed in, and
 * runs the flow for forgetting them. The headphones state stream is combined with four local flows
 * (forgetting, forgotten, prompt, message) into one State, which is shared eagerly and replays the
 * latest value. forget() reads the current device state and puts up a confirmation prompt. Only
 * that prompt's confirm button calls the forget use case, which sets the flags and, on success,
 * posts a clearable message.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.clearable.SimpleClearableMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.StringSource.Companion.optional
import co.vallenor.compose.util.resources.StringSource.Companion.resource
import co.vallenor.compose.util.resources.modified
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.usecase.peripheral.ForgetHeadphones
import com.lornerel.rest.R
import com.lornerel.rest.composables.prompt.ConfirmationPrompt
import com.lornerel.rest.composables.prompt.Prompt
import formatting.formatPercentage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import logging.Logger

class ManageHeadphonesViewModel(
    val headphonesMac: String,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val forgetHeadphones: ForgetHeadphones,
) : ViewModel() {

    /**
     * forgetPrompt has no default, so every State must be given one.
     */
    data class State(
        val title: StringSource = StringSource.empty(),
        val statusMessage: StringSource = StringSource.empty(),
        val batteryLevel: StringSource? = null,
        val forgetPrompt: StringSource,
        val forgetting: Boolean = false,
        val forgotten: Boolean = false,
        val prompt: ConfirmationPrompt? = null,
        val message: ClearableMessage? = null,
        val tooltip: StringSource? = null,
        val showCalibration: Boolean = false,
    )

    /**
     * Blocks a second forget from starting while one is already running.
     */
    private val forgetting = MutableStateFlow(false)
    private val forgotten = MutableStateFlow(false)
    private val prompt = MutableStateFlow<ConfirmationPrompt?>(null)
    private val message = MutableStateFlow<ClearableMessage?>(null)

    /**
     * Null headphones states are filtered out, so no State is emitted until the emitter has a
     * value.
     */
    val state: Flow<State> = combine(
        deviceStateEmitter.headphonesStateStream.filterNotNull(),
        forgetting,
        forgotten,
        prompt,
        message,
    ) { headphonesState, forgetting, forgotten, prompt, message ->
        val connected = headphonesState.selectedDevice?.macAddress == headphonesMac &&
                headphonesState.connectionState != HeadphonesState.ConnectionState.DISCONNECTED

        val status = if (connected) R.string.connected.resource else R.string.disconnected.resource
        /**
         * device is null when the MAC is not among the known devices, and the title and forget
         * prompt then get no name.
         */
        val device = headphonesState.knownDevices.firstOrNull { it.macAddress == headphonesMac }
        val title = device?.name.optional

        /**
         * When disconnected, batteryLevel is null, the tooltip is shown and showCalibration is
         * false. When connected, the tooltip is null.
         */
        val battery = if (!connected) null else headphonesState.batteryPercentage?.formatPercentage(true)
        val batteryText =
            battery?.let { R.string.percentage_display.resource(battery) }

        val tooltip =
            if (!connected) R.string.whisper_appears_to_be_unavailable.resource else null

        State(
            title = title,
            statusMessage = status,
            batteryLevel = batteryText,
            forgetPrompt = R.string.forget_device.resource(device?.name ?: ""),
            forgetting = forgetting,
            forgotten = forgotten,
            prompt = prompt,
            message = message,
            tooltip = tooltip,
            showCalibration = connected,
        )
    }.shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    /**
     * The compare-and-set clears the prompt only if it is still the one shown, so a click on a
     * stale button cannot remove a newer prompt.
     */
    private fun clearPrompt(confirmationPrompt: ConfirmationPrompt) {
        prompt.compareAndSet(confirmationPrompt, null)
    }

    private fun createForgetPrompt(macAddress: String, hPName: String) {

        // The prompt is cleared before the forget starts, so the dialog closes even while the use
        // case is running.
        fun confirmForget(confirmationPrompt: ConfirmationPrompt) {
            clearPrompt(confirmationPrompt)
            forgetHeadphonesInternal(macAddress, hPName)
        }

        val promptMessage =
            R.string.are_you_sure_you_want_to_unpair.resource(hPName)

        val promptTitle =
            R.string.forget_device.resource(hPName).modified(StringSource.Modification.CAPITALIZE_WORDS)

        val yesButton = ConfirmationPrompt.ButtonConfig(
            type = Prompt.ButtonType.PRIMARY,
            text = R.string.forget_device.resource(hPName).modified(StringSource.Modification.CAPITALIZE_WORDS),
        ) { confirmForget(this) }

        val noButton = ConfirmationPrompt.ButtonConfig(
            type = Prompt.ButtonType.SECONDARY_DARK,
            text = R.string.cancel.resource.modified(StringSource.Modification.CAPITALIZE_WORDS),
            onClick = ::clearPrompt,
        )

        // The prompt is set only when none is showing, so repeated taps on forget keep the open
        // prompt and do not stack or replace it.
        prompt.compareAndSet(
            null, ConfirmationPrompt(
                title = promptMessage,
                heading = promptTitle,
                buttons = listOf(yesButton, noButton),
            )
        )
    }

    fun forget() {
        viewModelScope.launch {
            // first() takes the current value. If that is null, or the MAC is not known, the
            // attempt is logged remotely and no prompt appears.
            val headphones = deviceStateEmitter.headphonesStateStream.first()
                ?.knownDevices?.firstOrNull { it.macAddress == headphonesMac }

            when (headphones) {
                null -> Logger.e(remoteLog = true) { "Trying to forget headphones that are not known ($headphonesMac)" }
                else -> createForgetPrompt(headphonesMac, headphones.name)
            }
        }
    }

    private fun forgetHeadphonesInternal(macAddress: String, name: String) {
        // If a forget is already in progress, the call does nothing.
        if (forgetting.value) return

        viewModelScope.launch {
            try {
                forgetting.value = true
                // The use case's Boolean result goes into forgotten. A true result also posts a
                // message whose clear callback removes only that same message.
                forgetHeadphones(macAddress).also {
                    forgotten.value = it
                    if (it) message.value = SimpleClearableMessage(
                        R.string.headphones_forgotten.resource(name),
                    ) { this@ManageHeadphonesViewModel.message.compareAndSet(this, null) }
                }
            } finally {
                // Runs in finally, so the flag is reset even when the use case throws.
                forgetting.value = false
            }
        }
    }
}
