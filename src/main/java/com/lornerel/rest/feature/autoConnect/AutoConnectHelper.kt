/*
 * Picks where the app should go by resolving a MAC address, loading the stored nightlight for it
 * and branching on its product. A REST product ends at CONNECT_TO_REST_CLASSIC. An IoT product is
 * first matched against the fetched IoT device list. If it is found, it is registered with the
 * devices manager and connected, and the reported device state is mapped to offline, firmware
 * upgrade or remote. The saved default MAC address is the shared state: it is set on a REST lookup
 * or a successful IoT connection, and cleared when the device is not in the list, is offline or
 * fails to connect. Each successful attempt also writes a connection-status key to analytics.
 */
package com.lornerel.rest.feature.autoConnect

import androidx.lifecycle.MutableLiveData
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.newDeviceInstance
import com.lornerel.rest.domain.entity.Nightlight
import com.lornerel.rest.domain.model.autoConnect.AutoConnectResult
import com.lornerel.rest.domain.model.autoConnect.AutoConnectState
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.usecase.FetchMessagesUseCase
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.connectivity.getOrThrow
import com.lornerel.rest.storage.RHBPreferences
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber

class AutoConnectHelper(
    private val iotClient: HBIotClient,
    private val rhbPreferences: RHBPreferences,
    internal val devicesManager: HBDevicesManager,
    private val contentRepository: ContentRepository,
    private val analyticsManager: RHBAnalyticsManager,
    private val nightlightRepository: NightlightRepository,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    internal val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase
) : AutoConnectable {

    /**
     * Holds the device name and CONNECT_TO_IOT_DEVICE state as soon as an IoT connection is
     * subscribed, so observers can show progress before the Single emits its final result.
     */
    override val autoConnectResultLiveData = MutableLiveData<AutoConnectResult>()

    override fun attemptToConnect(macAddress: String?): Single<AutoConnectResult> {
        Timber.d("AutoConnect Enabled:%s", rhbPreferences.isAutoConnectEnabled)
        // An explicit address wins over the saved default; a null argument also marks the attempt
        // as automatic further down.
        val deviceMacAddressToConnect = macAddress ?: rhbPreferences.defaultMacAddress

        // Both null and an empty string go straight to home without touching the repository.
        return if (deviceMacAddressToConnect.isNullOrEmpty()) {
            Single.just(
                AutoConnectResult(state = AutoConnectState.GO_TO_HOME)
            )
        } else {
            // getNightlightBy feeds flatMapSingle, so an address with no stored nightlight
            // completes empty and the Single fails with NoSuchElementException.
            nightlightRepository
                .getNightlightBy(deviceMacAddressToConnect)
                .flatMapSingle { checkDeviceType(it) }
                .flatMap { state ->
                    if (state == AutoConnectState.CONNECT_TO_IOT_DEVICE)
                        // A stored IoT nightlight is still checked against the freshly fetched
                        // device list before any connection is made.
                        validateIoTDevice(deviceMacAddressToConnect).flatMap { results ->
                            if (results.second != null && results.first == AutoConnectState.CONNECT_TO_IOT_DEVICE) {
                                connectToIoTDevice(
                                    results.second!!,
                                    isAutoConnect = macAddress == null  // null macAddress - auto connect
                                ).doOnSubscribe {
                                    // doOnSubscribe posts before the connection work starts, so
                                    // the LiveData shows the connecting state while the Single is
                                    // still pending.
                                    autoConnectResultLiveData.postValue(
                                        AutoConnectResult(
                                            results.second!!.name,
                                            state = state
                                        )
                                    )
                                }
                            } else {
                                // Reached when validation returned GO_TO_HOME with no device.
                                Single.just(AutoConnectResult(state = results.first))
                            }
                        }
                    else Single.just(AutoConnectResult(state = state))
                }
                .doOnSuccess { result ->
                    analyticsManager.setCustomKey(
                        RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name,
                        when(result.state) {
                            // This runs after any key set inside connectToIoTDevice, so its value
                            // is the one left in place; for example, a REST result is recorded as
                            // ConnectingBLE.
                            AutoConnectState.CONNECT_TO_IOT_DEVICE ->
                                RHBAnalyticsManager.CrashlyticsValue.ConnectingMQTT.name
                            AutoConnectState.CONNECT_TO_REST_CLASSIC ->
                                RHBAnalyticsManager.CrashlyticsValue.ConnectingBLE.name
                            // GO_TO_HOME and DEVICE_IS_OFFLINE fall to the else branch and are
                            // recorded as Disconnected.
                            AutoConnectState.GO_TO_REMOTE, AutoConnectState.GO_TO_FW_UPGRADE ->
                                RHBAnalyticsManager.CrashlyticsValue.Connected.name
                            else -> RHBAnalyticsManager.CrashlyticsValue.Disconnected.name
                        }
                    )
                }
        }
    }

    // Private methods
    private fun connectToIoTDevice(iotDevice: IoTDevice, isAutoConnect: Boolean): Single<AutoConnectResult> =
        rxSingle {
            val device = newDeviceInstance(iotDevice)
            // The `as` cast throws ClassCastException if register returns any other manager type,
            // which fails the Single and reaches doOnError.
            val mgr = devicesManager.register(device) as IoTNightlightDeviceManager
            // Any exception thrown in this block, including from getOrThrow, fails the Single, so
            // checkDeviceState is skipped and doOnError runs.
            connectToIoTDeviceUseCase
                .connect(
                    mgr,
                    isAutoConnect,
                ).getOrThrow()
        }
            .flatMap(::checkDeviceState)
            .doOnSuccess { result ->
                if (result.state == AutoConnectState.DEVICE_IS_OFFLINE) {
                    // An offline device is dropped as the default so the next automatic attempt
                    // does not pick it again.
                    Timber.w("Clearing default MAC address due to error")
                    rhbPreferences.toWritable().apply {
                        defaultMacAddress = null
                    }.applyChanges()
                    analyticsManager.setCustomKey(
                        RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name,
                        RHBAnalyticsManager.CrashlyticsValue.Offline.name
                    )
                } else {
                    Timber.d("Setting MAC[${iotDevice.macAddress}] as new default")
                    rhbPreferences.toWritable().apply {
                        defaultMacAddress = iotDevice.macAddress
                    }.applyChanges()
                    analyticsManager.setCustomKey(
                        RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name,
                        RHBAnalyticsManager.CrashlyticsValue.Connected.name
                    )
                }
                // Runs after either branch, including for an offline device.
                fetchMessagesUseCase.runExtraInitialFetchIfRequired()
            }
            .doOnError {
                // The error still reaches the caller after the default is cleared and Disconnected
                // is recorded.
                Timber.w("Clearing default MAC address due to error")
                rhbPreferences.toWritable().apply {
                    defaultMacAddress = null
                }.applyChanges()
                analyticsManager.setCustomKey(
                    RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name,
                    RHBAnalyticsManager.CrashlyticsValue.Disconnected.name
                )
            }

    /**
     * Pairs CONNECT_TO_IOT_DEVICE with the first device whose MAC equals the argument exactly;
     * with no match it clears the saved default and returns GO_TO_HOME with null. The second part
     * of the fetched pair is ignored.
     */
    private fun validateIoTDevice(deviceMacAddressToConnect: String): Single<Pair<AutoConnectState, IoTDevice?>> =
        nightlightRepository.fetchIoTDevices()
            .flatMap { (iotDevices, _) ->
                val match = iotDevices.firstOrNull { iotDevice ->
                    iotDevice.macAddress == deviceMacAddressToConnect
                }
                when {
                    match == null -> {
                        rhbPreferences.toWritable().apply {
                            defaultMacAddress = null
                        }.applyChanges()
                        Single.just<Pair<AutoConnectState, IoTDevice?>>(AutoConnectState.GO_TO_HOME to null)
                    }
                    else -> Single.just<Pair<AutoConnectState, IoTDevice?>>(AutoConnectState.CONNECT_TO_IOT_DEVICE to match)
                }
            }


    /**
     * A REST product saves its MAC as the default right away, before any BLE connection exists. An
     * IoT product leaves that to connectToIoTDevice. Any other product fails the Single with
     * UnsupportedOperationException naming its hardware.
     */
    private fun checkDeviceType(nightlightEntity: Nightlight): Single<AutoConnectState> =
        when {
            nightlightEntity.product == HBProduct.REST -> {
                rhbPreferences.toWritable().apply {
                    defaultMacAddress = nightlightEntity.macAddress
                }.applyChanges()
                Single.just(AutoConnectState.CONNECT_TO_REST_CLASSIC)
            }
            nightlightEntity.product.isIoTDevice() -> Single.just(AutoConnectState.CONNECT_TO_IOT_DEVICE)
            else -> Single.error(
                UnsupportedOperationException(
                    "HW ${nightlightEntity.hardware} not supported"
                )
            )
        }

    private fun checkDeviceState(state: NightlightDevice.State): Single<AutoConnectResult> = Single.just(
        when {
            // Because it uses == false, a null value (if the state allows one) counts as connected
            // rather than offline.
            state.isConnected == false -> {
                AutoConnectResult(
                    state = AutoConnectState.DEVICE_IS_OFFLINE,
                    macAddress = state.macAddress
                )
            }
            // Checked before the remote case, so a connected device with a pending upgrade goes to
            // GO_TO_FW_UPGRADE.
            state.isFirmwareUpgradePending -> {
                AutoConnectResult(
                    state = AutoConnectState.GO_TO_FW_UPGRADE,
                    macAddress = state.macAddress
                )
            }
            else -> AutoConnectResult(state = AutoConnectState.GO_TO_REMOTE, macAddress = state.macAddress)
        }
    )

    companion object {
        private const val IOT_CONNECT_TIMEOUT = 15L
    }
}
