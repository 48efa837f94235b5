/*
 * Runs a headphone scan and turns its results, the scan and connect progress, a prompt and a
 * message into one ScanState stream for the UI. Each scanTrigger value starts a scan whose start
 * and end toggle the scanning flag. Each result row gets a callback that launches
 * connectToHeadphones in viewModelScope. The device's connection state feeds the connecting flag.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.clearable.ClearableMessage
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.usecase.peripheral.ConnectToHeadphones
import co.vallenor.rest.usecase.peripheral.ScanForHeadphones
import co.vallenor.util.extensions.combineFiveFlows
import com.lornerel.rest.composables.prompt.PromptConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ScanHeadphonesViewModel(
    private val scanForHeadphones: ScanForHeadphones,
    private val connectToHeadphones: ConnectToHeadphones,
    deviceStateEmitter: DeviceStateEmitter
) : ViewModel() {

    /**
     * Snapshot the UI renders; the defaults describe an idle screen with no results.
     */
    data class ScanState(
        val scanning: Boolean = false,
        val results: List<ScanEntry> = emptyList(),
        val prompt: PromptConfig? = null,
        val message: ClearableMessage? = null,
        val connecting: Boolean = false
    )

    data class ScanEntry(
        val name: StringSource,
        val macAddress: StringSource,
        val connect: () -> Unit
    )

    /**
     * Replays the latest value to late collectors; a null headphones state maps to a null
     * connection state.
     */
    private val connectionState = deviceStateEmitter.headphonesState
        .map { it?.connectionState }
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val scanTrigger = MutableStateFlow(0)
    private val scanning = MutableStateFlow(false)
    /**
     * flatMapLatest cancels a running scan whenever scanTrigger takes a new value, and only
     * SuccessResult emissions reach the list; other result types are dropped.
     */
    private val results = scanTrigger
        .flatMapLatest {
            scanForHeadphones.scan()
                .onStart { scanning.value = true }
                .onCompletion { scanning.value = false }
                .filterIsInstance<ScanForHeadphones.SuccessResult>()
                .map { it.headphones }
        }
    private val message = MutableStateFlow<ClearableMessage?>(null)
    private val prompt = MutableStateFlow<PromptConfig?>(null)

    val state = combineFiveFlows(results, message, connectionState, prompt, scanning) { r, m, s, p, scan ->
        ScanState(
            scanning = scan,
            connecting = s == HeadphonesState.ConnectionState.CONNECTING,
            results = r.map {
                ScanEntry (
                    StringSource.literal(it.name),
                    StringSource.literal(it.macAddress)
                ) { connect(it, it.name) }
            },
            prompt = p,
            message = m
        )
    }
        .onStart { emit(ScanState(scanning = true)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, ScanState())

    private fun connect(headphones: ScanForHeadphones.HeadphoneResult, visibleName: String) {
        // Launched in viewModelScope, so a pending connect is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            connectToHeadphones(headphones, visibleName)
        }
    }
}
