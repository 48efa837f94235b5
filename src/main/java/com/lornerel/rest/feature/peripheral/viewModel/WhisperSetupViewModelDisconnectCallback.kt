package com.lornerel.rest.feature.peripheral.viewModel

import j5.IoTDevice
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Click handler for one option: it persists that device, then sets the flow to false.
 */
internal class DisconnectCallback(
    private val model: WhisperSetupViewModel,
    private val device: IoTDevice,
    private val connectionLostFlow: MutableStateFlow<Boolean>
) : () -> Unit {

    override fun invoke() {
        disconnectDevice()
    }

    fun disconnectDevice() {
        model.persistSelectedDevice(device)
        connectionLostFlow.value = false
    }
}
