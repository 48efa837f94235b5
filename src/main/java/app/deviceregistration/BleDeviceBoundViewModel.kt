/*
 * Mirrors the connection manager's connectivity into a state flow that subclasses and their
 * screens can observe, and offers a reconnect that sends a command over BLE. On reconnect the
 * state is set to CONNECTING and the command is stored on the manager. Then connecting and sending
 * are tried at most twice. If both attempts fail, the state is set to DISCONNECTED.
 */
package app.deviceregistration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ble.BleDevice
import ble.BleDeviceConnectionManager
import co.vallenor.rest.domain.Product
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.device3.ConnectivityState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import app.routine4.ThingDevice

abstract class BleDeviceBoundViewModel(
    bleDevice: BleDevice,
    private val bleDeviceManager: BleDeviceConnectionManager,
) : ViewModel() {

    /**
     * Null until the manager's flow emits its first value.
     */
    private val connectionState = MutableStateFlow<ConnectivityState?>(null)
    val connectionStateFlow: Flow<ConnectivityState?> = connectionState.asStateFlow()

    val currentState: ConnectivityState? get() = connectionState.value

    val product: Product = bleDevice.product

    init {
        viewModelScope.launch {
            // This runs for the view model's lifetime, so later emissions from the manager
            // overwrite any value set in bleReconnect.
            bleDeviceManager.connectionStateFlow.collectLatest {
                connectionState.value = it
            }
        }
    }

    fun bleReconnect(intent: ThingDevice.DeviceCommand) {
        connectionState.value = ConnectivityState.CONNECTING
        bleDeviceManager.currentCommand = intent
        viewModelScope.launch {
            var attemptCount = 0
            var hadFailure = false
            // A failed attempt is retried once
            do {
                val result = runCatching {
                    bleDeviceManager.connectDevice()
                    bleDeviceManager.sendTracedCommand(
                        intent
                    )
                }.normalizeFailure()
                // Real cancellation is rethrown rather than treated as a failed attempt.
                result.exceptionOrNull()?.let { failure ->
                    if (failure.isRealCancellation()) {
                        throw failure
                    }
                }
                // Example: a first failure makes attemptCount 1, and since 1 <= 1 the loop
                // retries. A second failure makes it 2 and ends the loop.
                attemptCount++
                hadFailure = result.isFailure
            } while (hadFailure && attemptCount <= 1)
            if (hadFailure) {
                Logger.error("Error reconnecting to BLE")
                connectionState.value = ConnectivityState.DISCONNECTED
            }
        }
    }
}
