/*
 * Drives a firmware upgrade screen for one nightlight device, reached by MAC address, and
 * publishes a ViewState through viewLiveData. Two paths feed that state: device updates arriving
 * in onDeviceStateChanged, and the Rx chain started by startFirmwareUpgrade, which requests the
 * upgrade and maps a timeout, an error or completion onto the state. Each update copies the
 * default ViewState, so any field an update leaves unset falls back to its default.
 */
package com.lornerel.rest.feature.firmware.viewModel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.rest.connectivity.IoTDeviceBoundViewModel
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeoutException

import timber.log.Timber

class FirmwareUpgradeViewModel(
    macAddress: String,
    application: Application,
    savedStateHandle: SavedStateHandle,
    devicesManager: HBDevicesManager,
    connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase
) : IoTDeviceBoundViewModel<IoTNightlightDeviceManager<ShadowPayload>>(
    macAddress,
    application,
    savedStateHandle,
    devicesManager,
    connectToIoTDeviceUseCase
) {

    /**
     * Rebuilds the view from the reported device state and clears any error. For example, a
     * pending, non-mandatory upgrade shows the skip button with doneUpgradingFirmware false, while
     * a state with no pending upgrade marks it done and hides the button.
     */
    override fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        super.onDeviceStateChanged(deviceState)
        if (!deviceState.isFirmwareUpgradePending)
            timerDisposable?.dispose()
        viewLiveData.value = viewState.copy(
            showSkipButton = deviceState.isFirmwareUpgradePending && !deviceState.requestedFirmwareIsMandatory,
            isUpgradingFirmware = deviceState.isUpgradingFirmware,
            doneUpgradingFirmware = !deviceState.isFirmwareUpgradePending,
            error = null
        )
    }

    /**
     * This value is never reassigned, so it stays the all-default state that every copy below
     * starts from.
     */
    private val viewState = ViewState()
    val viewLiveData = MutableLiveData(viewState)

    data class ViewState(
        val showTimeout: Boolean = false,
        val showSkipButton: Boolean = false,
        val isUpgradingFirmware: Boolean = false,
        val doneUpgradingFirmware: Boolean = false,
        val error: Throwable? = null
    )

    private var timerDisposable: Disposable? = null

    /**
     * Writes the requested-firmware flag, then waits for the device to finish; because of andThen,
     * the wait starts only after the write completes.
     */
    fun startFirmwareUpgrade() {
        deviceManager.writeRequestedFirmware(true)
            .andThen(deviceManager.waitForFirmwareUpgrade())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // doOnSubscribe runs on the subscribing thread, not on the main thread set by
                // observeOn. Setting a LiveData value needs the main thread, so this method must
                // be called from it.
                viewLiveData.value = viewState.copy(
                    showTimeout = false,
                    showSkipButton = false,
                    isUpgradingFirmware = true
                )
            }
            .subscribeBy(
                onError = {
                    Timber.e(it, "Error upgrading firmware")
                    if (it is TimeoutException) {
                        // A timeout shows the timeout view instead of a general error, and
                        // showSkipButton drops back to its default of false.
                        viewLiveData.value = viewState.copy(
                            showTimeout = true,
                            isUpgradingFirmware = false
                        )
                    } else {
                        viewLiveData.value = viewState.copy(
                            isUpgradingFirmware = false,
                            error = it
                        )
                    }
                },
                onComplete = {
                    // The wait finished but the device still reports a pending upgrade
                    if ((deviceManager.device.state as NightlightDevice.State).isFirmwareUpgradePending)
                        viewLiveData.value = viewState.copy(
                            isUpgradingFirmware = false,
                            error = TimeoutException("FW upgrade didn't go through")
                        )
                }
            )
            .addTo(viewModelDisposable)
    }
}
