/*
 * Builds the headphone scan screen's state and runs connection attempts from it. A counter flow
 * starts a scan whose successful result lists are combined with a pending message, a confirmation
 * prompt, a scanning flag and the headphones' connection state into one observed state. Each
 * listed entry carries a connect action that launches an attempt and then sets either a success
 * message or an error prompt. Both of these clear themselves only while they are still the current
 * value.
 */
package app.peripheral.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.util.extensions.combineFiveFlows
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import com.lornerel.rest.R
import headphones.ConnectToHeadphones
import headphones.ScanForHeadphones
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import prompt.ConfirmationPrompt

class ScanHeadphonesViewModel(
    private val scanForHeadphones: ScanForHeadphones,
    private val connectToHeadphones: ConnectToHeadphones,
    deviceStateEmitter: DeviceState,
) : ViewModel() {
    /**
     * Eager sharing with replay of one keeps the latest connection state ready for the combine
     * before anyone collects; a null headphone state maps to null, which reads as not connecting.
     */
    private val deviceState = deviceStateEmitter.headphoneState.map {
        it?.connectionState
    }.shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    /**
     * A new distinct value restarts the scan, because transformLatest cancels the running block.
     */
    private val scanTrigger = MutableStateFlow(0)
    private val scanning = MutableStateFlow(false)
    private val results: Flow<List<ScanForHeadphones.HeadphoneResult>> =
        scanTrigger.transformLatest {
            try {
                scanning.value = true
                // Non-success results are dropped, so a failed result leaves the last list in
                // place, while each success replaces it.
                val emitter = scanForHeadphones().filterIsInstance<ScanForHeadphones.SuccessResult>().map {
                    it.contents
                }
                emitAll(emitter)
            } finally {
                scanning.value = false
            }
        }
    private val message = MutableStateFlow<OperationResult?>(null)
    private val prompt = MutableStateFlow<ConfirmationPrompt?>(null)
    /**
     * The combine emits only after all five flows have emitted, and results waits for a first
     * success; until then the onStart state shows scanning with no entries.
     */
    val state = combineFiveFlows(results, message, deviceState, prompt, scanning) { results, operation, deviceState, prompt, scanning ->
        ScanState(
            scanning = scanning,
            results = results.map {
                ScanEntry(StringSource.literal(it.name), StringSource.literal(it.macAddress)) {
                    viewModelScope.launch {
                        if(connectToHeadphones(it.macAddress, it.name)) {
                            // The dismiss lambda clears the message only if no newer message has
                            // replaced it.
                            message.value = MessageItem2(StringSource.resource(R.string.headphones_connected, it.name), OperationResult.Status.Success) {
                                // compareAndSet leaves the message untouched unless it still
                                // equals this.
                                // Qualified: inside this lambda, message is the item's own text.
                                this@ScanHeadphonesViewModel.message.compareAndSet(this, null)
                            }
                        } else {
                            // On failure, an error prompt is shown with one OK button.
                            this@ScanHeadphonesViewModel.prompt.value = ConfirmationPrompt(
                                message = StringSource.resource(R.string.headphones_connect_error_message, it.name),
                                title = StringSource.resource(R.string.headphones_connect_error_title),
                                buttons = listOf(
                                    ConfirmationPrompt.ButtonConfig(
                                        type = ConfirmationPrompt.ButtonType.PRIMARY,
                                        text = StringSource.resource(R.string.ok)
                                    ) {
                                        // The prompt is cleared only while it still equals the
                                        // value handed to this callback, so a newer prompt
                                        // survives.
                                        this@ScanHeadphonesViewModel.prompt.compareAndSet(it, null)
                                    }
                                )
                            )
                        }
                    }
                }
            },
            prompt = prompt,
            message = operation,
            connecting = deviceState == HeadphonesState.ConnectionState.CONNECTING
        )
    }
    .onStart { emit(ScanState(scanning = true)) }
    .stateIn(viewModelScope, SharingStarted.Lazily, ScanState())

    data class ScanState(
        val scanning: Boolean = false,
        val results: List<ScanEntry> = emptyList(),
        val prompt: ConfirmationPrompt? = null,
        val message: OperationResult? = null,
        val connecting: Boolean = false
    )
    /**
     * The connect action is bound to one scan result's address and name.
     */
    data class ScanEntry(
        val name: StringSource,
        val macAddress: StringSource,
        val connect: () -> Unit
    )
}
