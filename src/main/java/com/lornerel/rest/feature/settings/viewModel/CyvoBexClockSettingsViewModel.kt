package com.lornerel.rest.feature.settings.viewModel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import clock.ClockDeviceManager
import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.rest.connectivity.DeviceViewModel
import kotlinx.coroutines.launch

class CyvoBexClockSettingsViewModel(
    macAddress: String,
    application: Application,
    deviceManager: IoTNightlightDeviceManager<*>
) : DeviceViewModel<IoTNightlightDeviceManager<*>, NightlightDeviceState>(
    application,
    macAddress,
    deviceManager
) {

    val stateLiveData: LiveData<NightlightDeviceState> = deviceManager.observeState().asLiveData()

    /**
     * Passing null for either argument sends null for that setting instead of a default value.
     */
    fun updateClock(flags: NightlightDeviceState.Flags? = null, brightness: Int? = null) {
        // The update runs on viewModelScope, so it is cancelled if this view model is cleared
        // before it finishes.
        viewModelScope.launch {
            deviceManager.let {
                // Only managers that support clock settings can be updated
                if (it is ClockDeviceManager) {
                    // Null flags stay null rather than becoming a zero mask.
                    val flagsBitMask = flags?.countFlags()
                    it.setClockSettings(flagsBitMask, brightness?.toLong())
                }
            }
        }
    }
}
