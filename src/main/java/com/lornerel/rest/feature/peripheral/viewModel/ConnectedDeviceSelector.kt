package com.lornerel.rest.feature.peripheral.viewModel

import device.IoTDevice

class ConnectedDeviceSelector {
    fun select(state: WhisperSetupViewModel.ConnectedState, connected: Boolean): IoTDevice? {
        // A device is returned only when connected and the state is Success. Otherwise the result
        // is null.
        if (!connected) return null
        return (state as? WhisperSetupViewModel.ConnectedState.Success)?.ioTDevice
    }
}
