/*
 * Drives the WiFi network selection step for a nightlight device over its bound device manager and
 * exposes the results as a ViewState in LiveData. shouldSkipWiFiScan decides from the device state
 * whether the scan step applies at all. fetchWiFiNetworks streams scan results into the LiveData.
 * logErrorDueToBLEDisconnected records a lost connection under the current command intent.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.protocol.shadow.toCategory
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.toFlowName
import com.lornerel.rest.domain.protocol.ble.Network
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class WiFiSetupViewModel(macAddress: String,
                         application: Application,
                         devicesManager: HBDevicesManager,
                         savedStateHandle: SavedStateHandle,
                         connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase) : IoTDeviceBoundViewModel<IoTNightlightDeviceManager<*>>(
        macAddress = macAddress,
        application = application,
        savedStateHandle = savedStateHandle,
        hbDevicesManager = devicesManager,
        connectToIoTDeviceUseCase = connectToIoTDeviceUseCase) {

    /**
     * Starts empty. Every emission or error replaces the whole state, so networks and throwable
     * are never set together.
     */
    val viewStateLiveData = MutableLiveData(ViewState())

    fun shouldSkipWiFiScan() = with((deviceManager as IoTNightlightDeviceManager<*>)) {
        // The device state is cast to NightlightDevice.State. Any other state type throws here.
        val state = device.state as NightlightDevice.State
        // The dots are stripped and the rest is read as an integer, for example "3.07.62" becomes
        // 30762. A null firmware becomes 0, which is outside the range. A string that is not
        // numeric after stripping throws NumberFormatException.
        val firmware = state.firmware?.replace(".", "")?.toInt() ?: 0
        state.isInRecoveryMode || // device is in recovery mode
                (30762 <= firmware && firmware <= 30763) // firmware 3.07.62 / 3.07.63 skips WiFi scans
    }

    /**
     * Each call adds a separate subscription to viewModelDisposable. Results are observed on the
     * main thread because setting LiveData.value requires it.
     */
    fun fetchWiFiNetworks() {
        (deviceManager as IoTNightlightDeviceManager<*>).wifiNetworks
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { viewStateLiveData.value = ViewState(networks = it) },
                        onError = { viewStateLiveData.value = ViewState(throwable = it) }
                )
                .addTo(viewModelDisposable)

    }

    fun logErrorDueToBLEDisconnected() {
        // Mirrors the credentials screen's log entry, but its description names the scanning step.
        val flowName = (deviceManager as IoTNightlightDeviceManager<*>).txCommandIntent.toFlowName()
        val category = (deviceManager as IoTNightlightDeviceManager<*>).txCommandIntent.toCategory()
        (deviceManager as IoTDeviceManager<*>).appendErrorLog(
                category = category,
                name = flowName,
                description = "Scanning for nearby WiFi networks",
                error = "BLE connection lost")
    }

    /**
     * Holds either the scanned networks or the error from the stream. Both are null before the
     * first emission.
     */
    data class ViewState(
            val networks: List<Network>? = null,
            val throwable: Throwable? = null
    )
}
