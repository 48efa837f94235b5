/*
 * Acts as a click handler that saves the device as the model's selected one and then sets the
 * connection-lost flag to false.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.MutableStateFlow

internal class DisconnectCallback(
    private val model: WhisperSetupViewModel,
    private val device: IoTDevice,
    private val connectionLostFlow: MutableStateFlow<Boolean>
) : () -> Unit {

    /**
     * Invoking this object as a function runs the same steps as calling disconnectDevice directly.
     */
    override fun invoke() {
        disconnectDevice()
    }

    fun disconnectDevice() {
        model.persistSelectedDevice(device)
        connectionLostFlow.value = false
    }
}
