/*
 * Writes WiFi credentials to a nightlight device through its bound device manager and publishes
 * the outcome to the UI as a ViewState in LiveData. sendCredentials picks a write method from the
 * command intent and runs it in viewModelScope. It turns either the returned WiFiStatus or the
 * failure into a new ViewState and posts it on the main thread. logErrorDueToBLEDisconnected adds
 * an error log entry under the manager's current command intent.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.toCategory
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.toFlowName
import com.lornerel.rest.domain.protocol.ble.WiFiStatus
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asOperationResult
import com.lornerel.rest.util.asThrowable
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class WiFiCredentialsViewModel(macAddress: String,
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
     * Starts as an empty ViewState. Each successful send replaces the whole state, so a new status
     * clears an earlier throwable and the reverse.
     */
    val viewStateLiveData = MutableLiveData(ViewState())

    fun sendCredentials(ssid: String, password: String, intent: HBIoTDevice.TXCommand) {
        viewModelScope.launchSafe {
            val result = kotlin.runCatching {
                // The cast runs inside runCatching, so a manager of another type becomes an Error
                // result instead of crashing the coroutine.
                val status = (deviceManager as IoTNightlightDeviceManager<*>).run {
                    when (intent) {
                        // Only the recovery intent uses the JSON write. Every other intent goes
                        // through writeWiFiCredentialsAndWait, and the status it returns becomes
                        // the new state.
                        HBIoTDevice.TXCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> writeWiFiCredentialsByJson(ssid, password)
                        else -> writeWiFiCredentialsAndWait(ssid, password)
                    }
                }
                ViewState(wifiStatus = status)
            }.asOperationResult()

            val finalResult = when (result) {
                is OperationResult.Error -> kotlin.runCatching {
                    // Falls back to asThrowable when the result carries no error, so the state
                    // always holds a throwable to show.
                    val error = result.error ?: result.asThrowable
                    Timber.e(error, "Error writing WiFi credentials.")
                    // The failure is turned into a normal ViewState, which the Success branch
                    // below posts like any other result.
                    ViewState(throwable = error)
                }.asOperationResult()

                is OperationResult.Success -> result
            }

            // If building the error state itself fails, nothing is posted and the LiveData keeps
            // its previous value.
            if (finalResult is OperationResult.Success) {
                // LiveData.value must be set on the main thread. The immediate dispatcher skips a
                // re-dispatch when the code is already running there.
                withContext(Dispatchers.Main.immediate) {
                    viewStateLiveData.value = finalResult.data
                }
            }
        }
    }

    fun logErrorDueToBLEDisconnected() {
        // The flow name and category come from the intent active right now, so the log entry is
        // filed under the flow the user is in.
        val flowName = (deviceManager as IoTNightlightDeviceManager<*>).txCommandIntent.toFlowName()
        val category = (deviceManager as IoTNightlightDeviceManager<*>).txCommandIntent.toCategory()
        (deviceManager as IoTDeviceManager<*>).appendErrorLog(
                category = category,
                name = flowName,
                description = "Asking for WiFi credentials",
                error = "BLE connection lost")
    }

    data class ViewState(
            val wifiStatus: WiFiStatus? = null,
            val throwable: Throwable? = null
    )
}
