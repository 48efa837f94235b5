/*
 * Builds a cold flow of view states for connecting to one device. It first reports Connecting and
 * waits for the connection attempt. On success it reports Connected and then relays the model's
 * connection-failure states, and on failure it emits the model's failed state.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import co.vallenor.rest.usecase.connectivity.ConnectToIoTDeviceWithValidate.ConnectionResult
import co.vallenor.rest.usecase.connectivity.ConnectToIoTDeviceWithValidate.ConnectionResult.Failure.Reason
import com.lornerel.rest.feature.peripheral.viewModel.WhisperSetupViewModel.ViewState
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

private fun connectToSelectedDevice22(
    device: IoTDevice,
    model: WhisperSetupViewModel
) = flow<ViewState> {
    emit(ViewState.Connecting(device))
    // This suspends until the attempt finishes, so the Connecting state stays shown meanwhile.
    val result = model.attemptToConnect(device)

    when (result) {
        is ConnectionResult.Success -> {
            emit(ViewState.Connected(device))
            emitAll(model.listenForConnectionFailureFlow(device))
        }

        is ConnectionResult.Failure -> when (result.reason) {
            // Every listed failure reason leads to the same failed state, chosen by the device's
            // product.
            Reason.SUBSCRIPTION_REQUIRED,
            Reason.NOT_OWNED,
            Reason.DEVICE_DISCONNECTED,
            Reason.FIRMWARE_UPGRADE_PENDING,
            Reason.ERROR -> emit(model.failedState(device.hbProduct))
        }
    }
}
