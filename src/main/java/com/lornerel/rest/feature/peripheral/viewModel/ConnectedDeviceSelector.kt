/*
 * Picks the connected IoT device, returning null unless connected is true and the state is
 * Success.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import com.lornerel.lib.domain.model.iot.IoTDevice

class ConnectedDeviceSelector {
    fun select(state: WhisperSetupViewModel.ConnectedState, connected: Boolean): IoTDevice? {
        if (!connected) return null
        return (state as? WhisperSetupViewModel.ConnectedState.Success)?.ioTDevice
    }
}
