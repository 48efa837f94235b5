/*
 * Exposes details of the connected nightlight to the UI. The MAC address and product are read from
 * the manager's state, and the firmware string is kept current by collecting the connected-device
 * flow in viewModelScope.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn

class DeviceInfoViewModel(
    nightlightDeviceManager: NightlightDeviceManager<*>
) : ViewModel() {
    /**
     * Read once at construction, and both getters read from this same object on every access.
     */
    private val deviceState = nightlightDeviceManager.state

    val macAddress: String
        get() = deviceState.macAddress

    /**
     * Eager sharing starts collecting when the view model is built, so getFirmware is null only
     * until the first connected-device emission.
     */
    private val _firmware: StateFlow<String?> =
        nightlightDeviceManager.connectedDeviceState().mapLatest { it.firmware }
            .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun getFirmware(): String? = _firmware.value

    val product: Product
        get() = deviceState.product
}
