/*
 * Decides which add-device step to show by fetching the devices that support BLE audio. The state
 * is Loading until that fetch completes, then becomes one of the two result states.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.usecase.device.DevicesSupportingBleAudio
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class AddDeviceViewModel(
    private val devicesSupportingBleAudio: DevicesSupportingBleAudio,
) : ViewModel() {
    val state: StateFlow<State> =
        flowFromBlock {
            val devices = devicesSupportingBleAudio.fetchBleAudioDevices()
            // An empty list means no device class choice is offered, so the flow goes to adding a
            // lamp.
            if (devices.isEmpty()) State.AddLamp else State.ShowDeviceClassOption
        }.stateIn(viewModelScope, SharingStarted.c(), State.Loading)

    enum class State {
        Loading,
        ShowDeviceClassOption,
        AddLamp,
    }
}
