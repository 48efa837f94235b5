/*
 * Base view model for screens built around a BleDevice: it mirrors the connection manager's state
 * stream into its own flow and can reconnect and resend a command. Collection starts in init on
 * viewModelScope, so the state is null until the manager emits. bleReconnect sets CONNECTING
 * itself and, on final failure, DISCONNECTED; on success it leaves the state to the manager's
 * stream.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.BleConnectionState
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.mapResult
import com.lornerel.lib.connectivity.ble.BleDevice
import com.lornerel.lib.connectivity.ble.BleDeviceConnectionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger2

internal abstract class BleDeviceBoundViewModel(
    bleDevice: BleDevice,
    private val bleDeviceManager: BleDeviceConnectionManager,
) : ViewModel() {
    /**
     * Null means no state has been observed yet.
     */
    private val mutableConnectionState = MutableStateFlow<BleConnectionState?>(null)

    private val connectionState = mutableConnectionState.asStateFlow()

    val product: HBProduct =
        bleDevice.product

    init {
        viewModelScope.launch {
            bleDeviceManager
                .observeConnectionState()
                .collectLatest { state ->
                    mutableConnectionState.value = state
                }
        }
    }

    val connectionStateFlow: StateFlow<BleConnectionState?>
        get() = connectionState

    val currentConnectionState: BleConnectionState?
        get() = mutableConnectionState.value

    fun bleReconnect(intent: HBIoTDevice.TXCommand) {
        // Set before launching so observers see CONNECTING at once.
        mutableConnectionState.value = BleConnectionState.CONNECTING

        bleDeviceManager.setPendingCommand(intent)

        viewModelScope.launch {
            // With maxRetries at 1 the loop runs at most twice: attempts is 1 after the first
            // failure (1 <= 1, so it retries) and 2 after the second (the loop stops).
            val maxRetries = 1
            var attempts = 0
            var result: Result<*>

            // Connect and send the command, retrying once before giving up
            do {
                result = runCatching {
                    bleDeviceManager.connect()
                    bleDeviceManager.writeCommand(intent)
                }.mapResult()

                val error = result.exceptionOrNull()
                // A cancellation is rethrown so the coroutine stops, instead of being counted as a
                // failed attempt.
                if (error != null && error.isCancellation) {
                    throw error
                }

                attempts++
            } while (result.isFailure && attempts <= maxRetries)

            if (result.exceptionOrNull() != null) {
                Logger2.d("Error reconnecting to BLE")
                mutableConnectionState.value = BleConnectionState.DISCONNECTED
            }
        }
    }
}
