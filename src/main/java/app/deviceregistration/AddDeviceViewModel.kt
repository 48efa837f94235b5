/*
 * Decides which add-device screen to show: the state starts as Loading, then becomes
 * ShowDeviceClassOption if any device supports BLE audio, or AddLamp if none do.
 */
package app.deviceregistration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.util.extensions.flowFromBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import app.content.playback.DevicesSupportingBleAudio

internal class AddDeviceViewModel(
    private val devicesSupportingBleAudio: DevicesSupportingBleAudio,
) : ViewModel() {
    enum class AddDeviceState {
        Loading,
        ShowDeviceClassOption,
        AddLamp,
    }

    /**
     * Eager sharing starts the lookup as soon as the view model is created, so Loading lasts only
     * until the lookup finishes, not until a collector appears.
     */
    val state: Flow<AddDeviceState> = flowFromBlock {
        val supportedAudio = devicesSupportingBleAudio()
        val newState = if (supportedAudio.isNotEmpty()) {
            AddDeviceState.ShowDeviceClassOption
        } else {
            AddDeviceState.AddLamp
        }
        newState
    }.stateIn(viewModelScope, SharingStarted.Eagerly, AddDeviceState.Loading)
}
