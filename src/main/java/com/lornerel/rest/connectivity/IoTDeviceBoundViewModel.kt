package com.lornerel.rest.connectivity

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.util.launchSafe
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

/**
 * Preconfigures a [DeviceBoundViewModel] for handling management related to
 * [IoTDeviceManager] instances.
 * Clients should use the provided live data for connectivity and device events for observing
 * current attributes around [deviceManager].
 */
open class IoTDeviceBoundViewModel<T : IoTDeviceManager<NightlightDevice.State, *>>(
        macAddress: String,
        application: Application,
        savedStateHandle: SavedStateHandle,
        devicesManager: HBDevicesManager,
        private val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase
) : DeviceBoundViewModel<T, NightlightDevice.State>(
        application, savedStateHandle, macAddress, devicesManager
) {

    /**
     * Deprecated - use [deviceStateFlow] instead.
     */
    @Deprecated(
            message = "use flow version"
    )
    val deviceStateLiveData = MutableLiveData<NightlightDevice.State?>()
    /**
     * Started eagerly so the flow mirrors the live data for the whole view model scope, and it
     * holds null until the first state arrives.
     */
    open val deviceStateFlow: StateFlow<NightlightDevice.State?> = deviceStateLiveData.asFlow().stateIn(
            scope = viewModelScope, started = SharingStarted.Eagerly, initialValue = null
    )

    /**
     * Provides [HBIotClient.ClientStatus] instances from the associated [deviceManager]'s
     * connectivity client.
     * Will update on reconnects from connectivity loss.
     */
    val connectivityClientStatusLiveData = MutableLiveData<HBIotClient.ClientStatus?>()


    /**
     * Provides [RxBleConnection.RxBleConnectionState] state changes.
     * Useful for reconnecting when a BLE device has disconnected.
     */
    val bleConnectionStateLiveData = MutableLiveData<RxBleConnection.RxBleConnectionState>()

    init {
        // Each subscription delivers on the main thread because it sets LiveData.value, and each
        // is disposed with viewModelDisposable. A client status error is published as
        // ConnectionLost, which ends that stream.
        deviceManager.connectivityClient
                .getClientStatusObserver()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {

                            connectivityClientStatusLiveData.value = it

                        }, onError = {

                    connectivityClientStatusLiveData.value =
                            HBIotClient.ClientStatus.ConnectionLost()

                }
                ).addTo(viewModelDisposable)

        deviceManager.bleDeviceConnectionObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {

                            bleConnectionStateLiveData.value = it

                        }
                )
                .addTo(viewModelDisposable)

        // States go through onDeviceStateChanged so subclasses can intercept them. An error is
        // only logged and ends the stream.
        deviceManager.device.stateObserver
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {

                            onDeviceStateChanged(it)

                        }, onError = {

                    Timber.e(it, "Error propagating device state")

                }

                ).addTo(viewModelDisposable)
    }

    /**
     * Overrides should call super to keep deviceStateLiveData and deviceStateFlow updated.
     */
    protected open fun onDeviceStateChanged(deviceState: NightlightDevice.State) {
        deviceStateLiveData.value = deviceState
    }

    /**
     * Retries connecting to the device that the view model is associated with after the specified
     * delay in milliseconds.
     * Any responses will be reflected as updates to [connectivityClientStatusLiveData].
     */
    open fun reconnect(delayMillis: Long) {
        viewModelScope.launchSafe {
            // Reconnecting is published before the delay so observers see the attempt right away.
            connectivityClientStatusLiveData.value = HBIotClient.ClientStatus.Reconnecting
            delay(delayMillis)

            // Success sets no status here; later statuses arrive through the client status
            // subscription.
            val result = connectToIoTDeviceUseCase.connect(
                    (deviceManager as IoTNightlightDeviceManager<*>),
                    true
            )
            when (result) {
                is ConnectToIoTDeviceUseCase.ConnectionResult.Success -> {
                    Timber.d("Device reconnected!")
                }
                is ConnectToIoTDeviceUseCase.ConnectionResult.Failure -> {
                    Timber.e("Unable to reconnect device!")
                    // Replaces the Reconnecting status set before the attempt.
                    connectivityClientStatusLiveData.value =
                            HBIotClient.ClientStatus.ConnectionLost()
                }
            }

        }
    }

    /**
     * Will look to forward the provided [category], [message], and [logLevel] for publishing to
     * the remote logging service.
     */
    fun log(category: Log.Category, message: String, logLevel: Log.Level) =
            deviceManager.mqttLog(category, message, logLevel)

    /**
     * Sends a reconnect operation through Bluetooth to the device being managed by [deviceManager].
     * Reflects any state updates through [bleConnectionStateLiveData].
     * Passes along [intent] for writing through Bluetooth if connected.
     */
    fun bleReconnect(intent: HBIoTDevice.TXCommand) {
        // Published before connecting; it is reset to DISCONNECTED only on error.
        bleConnectionStateLiveData.value = RxBleConnection.RxBleConnectionState.CONNECTING

        deviceManager.txCommandIntent = intent

        // retry(1) allows two connection attempts in total, and the intent is written only after a
        // connection emits. The subscription is tied to the manager's bleDisposable rather than
        // the view model's.
        deviceManager.bleConnect()
                .retry(1)
                .flatMap {

                    deviceManager.writeIntent(intent)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {

                            Timber.d("Error reconnecting to BLE")

                            bleConnectionStateLiveData.value =
                                    RxBleConnection.RxBleConnectionState.DISCONNECTED

                        }
                ).addTo(
                        deviceManager.bleDisposable
                )
    }

}
