/*
 * Turns the nightlight manager's state stream into LiveData and forwards clock flag and brightness
 * edits, launched in viewModelScope, to the device shadow of a CyvoBexDeviceManager; other
 * managers ignore them.
 */
package com.lornerel.rest.feature.settings.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.device.connectivity.CyvoBexDeviceManager
import app.device.connectivity2.DeviceViewModel
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import kotlinx.coroutines.launch

class CyvoBexClockSettingsViewModel(
    macAddress: String,
    application: Application,
    deviceManager: NightlightDeviceManager<*>
) : DeviceViewModel<NightlightDeviceManager<*>, NightlightDeviceState>(
    application,
    macAddress,
    deviceManager
) {

    /**
     * asLiveData collects the flow only while the LiveData has active observers.
     */
    val stateLiveData: LiveData<NightlightDeviceState> = deviceManager.stateChanges.asLiveData()

    fun updateClock(flags: NightlightDeviceState.Flags? = null, brightness: Int? = null) {
        viewModelScope.launch {
            deviceManager.let {
                // Only managers that support clock settings can be updated
                if (it is CyvoBexDeviceManager) {
                    val flagsBitMask = flags?.toInt()
                    // Flags go out as their integer bitmask and brightness is widened to Long; a
                    // null argument is passed on as null.
                    it.updateShadow(flagsBitMask, brightness?.toLong())
                }
            }
        }
    }
}
