/*
 * Scans for nearby BLE devices of the supported products and keeps the latest result per MAC
 * address, publishing them as a list for the discovery screen. When the user picks a device, it
 * asks the server whether the device is already owned (registration only), then registers it with
 * the devices manager, connects over BLE and writes the command intent. startScanning runs one
 * cancellable coroutine held in scanJob. Its results flow from scanResultsMap into _scanResults,
 * and an error plus the timeout tip is raised when nothing was found within SCAN_DURATION.
 * checkIfIsOwned and connect report progress through viewState, whose fields are always updated by
 * copy so unrelated fields survive.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.collection.ArrayMap
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.arch.HBViewModel
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBDevice
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.OwnershipStatus
import com.lornerel.rest.analytics.RegistrationTracing
import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.isFactoryByte
import com.lornerel.rest.domain.device.isRecovery
import com.lornerel.rest.domain.device.getProduct
import com.lornerel.rest.domain.device.product
import com.lornerel.rest.domain.device.evvaVik.EvvaVikDevice
import com.lornerel.rest.domain.device.cyvoBex.CyvoBexV1Device
import com.lornerel.rest.domain.device.restore.RestoreDevice
import com.lornerel.rest.domain.device.superIot.SuperIotDevice
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.feature.deviceRegistration.model.ScanResultItem
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asThrowable
import com.lornerel.rest.util.foldInOperationResultError
import com.lornerel.rest.util.launchSafe
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanCallbackType
import com.polidea.rxandroidble2.scan.ScanResult

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

import timber.log.Timber

class DiscoveryViewModel constructor(
    private val hatchAPI: HatchAPI,
    private val devicesManager: HBDevicesManager,
    private val configRepository: ConfigRepository,
    private val registrationTracing: RegistrationTracing
) : HBViewModel() {

    /**
     * Read from configRepository on every access, unlike showMacInDiscovery, which is read once
     * when the view model is built.
     */
    val useAddDeviceV2: Boolean
        get() = configRepository.useAddDeviceFlowV2

    /**
     * Single snapshot the screen renders. Updates copy the current value, so a step that sets only
     * the connection state keeps the MAC, device and ownership set by earlier steps.
     */
    data class ViewState(
        val macAddress: String? = null,
        val device: HBDevice<*>? = null,
        val throwable: Throwable? = null,
        val deviceOwnershipState: OwnershipStatus? = null,
        val bleConnectionState: RxBleConnectionState? = null
    )

    /**
     * Row shown in the discovery list. bleDevice is kept so connect can reach the BLE device the
     * user picked.
     */
    data class HBScanResult(
        override val name: String,
        override val macAddress: String,
        val rssi: Int,
        override val recovery: Boolean,
        override val product: HBProduct?,
        val bleDevice: RxBleDevice
    ): ScanResultItem

    /**
     * Held so a new startScanning or stopScanning can cancel the running scan coroutine.
     */
    private var scanJob: Job? = null

    private val _viewState = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = _viewState

    // Latest scan result per MAC address
    internal val scanResultsMap = ArrayMap<String, ScanResult>()

    val showMacInDiscovery: Boolean = configRepository.showMacInDiscovery

    /**
     * Starts as Loading and becomes Success on the first non-empty batch. It becomes Error when
     * the scan ends with nothing found or fails.
     */
    internal val _scanResults = MutableStateFlow<UIState<List<ScanResultItem>>>(UIState.Loading)
    val scanResults: StateFlow<UIState<List<ScanResultItem>>> = _scanResults

    /**
     * Set to true alongside the Error state; the UI clears it through scanTimeoutShown once the
     * tip has been shown.
     */
    private val _showScanTimeout = MutableStateFlow(false)
    val showScanTimeout = _showScanTimeout

    fun scanTimeoutShown() {
        _showScanTimeout.value = false
    }

    /**
     * Does not clear scanResultsMap, so a later scan merges into the old results; retryScanning
     * clears it separately.
     */
    fun resetState() {
        _scanResults.value = UIState.Loading
        _viewState.value = ViewState()
    }

    fun startScanning(product: HBProduct? = null) {
        // Cancelling first stops two collectors from writing the same map and state.
        scanJob?.cancel()
        scanJob = viewModelScope.launchSafe(Dispatchers.Main.immediate) {
            _viewState.value = ViewState()
            // Cancellation during this wait throws and lands in the catch below, where it is only
            // logged.
            delay(POST_CONNECT_COOL_DOWN)

            try {
                // SCAN_DURATION of 5 becomes 5000 ms. On expiry the collection is cancelled and
                // null is returned rather than thrown, so execution falls through to the
                // empty-result check.
                withTimeoutOrNull(TimeUnit.SECONDS.toMillis(SCAN_DURATION)) {
                    // Results pass the product filter, then the REST factory-byte filter.
                    // buffer(ONCE, SECONDS) then gathers them into one list per second, so state
                    // is rebuilt at most once per batch.
                    RHBRxAndroidBLEClient.scan(duration = 1)
                        .filter { scanResult -> filterProduct(scanResult, product) }
                        .filter { scanResult -> filterRestClassicFactory(scanResult) }
                        .buffer(ONCE, TimeUnit.SECONDS)
                        .asFlow()
                        .collect {

                            // A match-lost callback removes the device; any other callback
                            // replaces the stored result. Each MAC therefore appears once, with
                            // its latest RSSI and record.
                            it.forEach {
                                if (it.callbackType == ScanCallbackType.CALLBACK_TYPE_MATCH_LOST) {
                                    scanResultsMap.remove(it.bleDevice.macAddress)
                                } else {
                                    scanResultsMap[it.bleDevice.macAddress] = it
                                }
                            }

                            // An empty map leaves _scanResults unchanged, so whatever was
                            // published last stays visible.
                            if (scanResultsMap.values.isNotEmpty()) {
                                _scanResults.value = UIState.Success(
                                    scanResultsMap.values.map {
                                        // The display name comes from deviceName: product name,
                                        // then the advertised name, then the MAC.
                                        HBScanResult(
                                            name = it.deviceName(),
                                            macAddress = it.bleDevice.macAddress,
                                            rssi = it.rssi,
                                            recovery = it.scanRecord.isRecovery(),
                                            product = it.scanRecord.product,
                                            bleDevice = it.bleDevice
                                        )
                                    }
                                )
                            }
                        }
                }

                // If no Success was ever published, the state is still Loading, the cast yields
                // null and isNullOrEmpty is true, so the timeout tip appears.
                val listValues = (_scanResults.value as? UIState.Success)?.data
                if (listValues.isNullOrEmpty()) {
                    // nothing found, show the scan timeout tip
                    _scanResults.value = UIState.Error()
                    _showScanTimeout.value = true
                }
            } catch (t: Throwable) {
                // Kotlin's coroutine CancellationException is this JVM type, so a scan stopped by
                // stopScanning or a new startScanning is only logged and shows no error.
                if (t is CancellationException) {
                    Timber.i("Stopped scanning by cancellation")
                } else {
                    Timber.e(t, "Error scanning...")
                    _scanResults.value = UIState.Error()
                    _showScanTimeout.value = true
                }
            }
        }
    }

    /**
     * With no filter, any result whose record maps to a known product passes. Otherwise the
     * scanned product must equal the filter after RESTORE_IOT is mapped to RESTORE; for example,
     * filter RESTORE with scanned RESTORE_IOT passes.
     */
    internal fun filterProduct(scanResult: ScanResult, filterProduct: HBProduct?): Boolean {
        val scannedProduct = when (filterProduct) {
            null -> scanResult.scanRecord.product != null
            else -> filterProduct == handleRestoreScanFilterFallback(scanResult.scanRecord.product)
        }
        return scannedProduct
    }

    /**
     * REST advertisements pass only when isFactoryByte is true; every other product, including
     * null, passes.
     */
    internal fun filterRestClassicFactory(scanResult: ScanResult): Boolean {
        return when (scanResult.scanRecord.product) {
            HBProduct.REST -> scanResult.scanRecord.isFactoryByte()
            else -> true
        }
    }

    /**
     * Treats a scanned Restore IoT product as Restore.
     */
    private fun handleRestoreScanFilterFallback(scannedProduct: HBProduct?): HBProduct? {
        return when (scannedProduct) {
            HBProduct.RESTORE_IOT -> HBProduct.RESTORE
            else -> scannedProduct
        }
    }

    /**
     * Cancels the scan coroutine; startScanning's catch treats this as a normal stop.
     */
    private fun stopScanning() {
        scanJob?.cancel()
    }

    fun retryScanning(product: HBProduct? = null) {
        resetState()
        // Clearing here keeps devices from the previous scan from reappearing in the new list.
        scanResultsMap.clear()
        startScanning(product)
    }

    /**
     * Registers the device, stores txCommand on its manager, then builds one Rx chain: stop
     * scanning, wait POST_CONNECT_COOL_DOWN ms, bleConnect, write the intent, wait again, and
     * update state on the main thread. retry(ONCE) resubscribes the whole upstream once, so a
     * failed first attempt repeats the stop, cool-down and connect. Errors set DISCONNECTED with
     * the throwable and device; each successful write sets CONNECTED with the MAC.
     */
    private fun connect(scanResult: HBScanResult, hbDevice: HBDevice<*>, txCommand: HBIoTDevice.TXCommand) {
        val manager = devicesManager.register(hbDevice) as IoTNightlightDeviceManager
        manager.txCommandIntent = txCommand
        manager.run {
            Completable.fromAction { stopScanning() }
                .delay(POST_CONNECT_COOL_DOWN, TimeUnit.MILLISECONDS)
                .andThen(bleConnect(scanResult.bleDevice, scanResult.recovery))
                .retry(ONCE)
                .flatMap { writeIntent(txCommand) }
                .delay(POST_CONNECT_COOL_DOWN, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = {
                        Timber.e(it, "Error connecting to BLE")
                        _viewState.value = _viewState.value.copy(
                            device = hbDevice,
                            throwable = it,
                            bleConnectionState = RxBleConnectionState.DISCONNECTED
                        )
                    },
                    onNext = {
                        _viewState.value = _viewState.value.copy(
                            macAddress = hbDevice.macAddress,
                            bleConnectionState = RxBleConnectionState.CONNECTED
                        )
                    }
                )
                .addTo(bleDisposable)
        }
    }

    /**
     * getDevice runs before any coroutine starts, so an unsupported product throws straight to the
     * caller. Only SET_INTENT_REGISTRATION checks ownership; other intents connect at once.
     */
    fun checkIfIsOwned(
        product: HBProduct,
        scanResult: HBScanResult,
        intent: HBIoTDevice.TXCommand
    ) {
        val macAddress = scanResult.macAddress
        val scannedDeviceName = scanResult.name
        val device = getDevice(product, macAddress, scannedDeviceName)

        if (intent == HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION) {
            viewModelScope.launchSafe(Dispatchers.Main.immediate) {
                val ownershipStatus: OperationResult<ViewState?> =
                    runCatching {
                        // CONNECTING is shown right away, clearing any earlier error and ownership
                        // result before the network call.
                        _viewState.value = _viewState.value.copy(
                            macAddress = macAddress,
                            throwable = null,
                            deviceOwnershipState = null,
                            bleConnectionState = RxBleConnectionState.CONNECTING
                        )

                        stopScanning()

                        // Gives the cancelled scan time to wind down before the server request.
                        delay(POST_CONNECT_COOL_DOWN)

                        // The server check is wrapped in an analytics trace whose end type
                        // reflects how the request finished.
                        val analyticsManager: HBAnalyticsManager = registrationTracing.analyticsManager
                        val traceResult = runCatching {
                            analyticsManager.startTrace(
                                "Registration Step",
                                mapOf(RegistrationTracing.Step.CHECK_IF_OWNED.asStepAttributePair())
                            )
                            val status = hatchAPI.checkIsIoTDeviceOwned(device.product, device.macAddress).await()
                            // Owned yields a finished state with the status and DISCONNECTED, and
                            // the flow stops there. Not owned yields null, which tells the caller
                            // below to connect.
                            if (status.owned) {
                                _viewState.value.copy(
                                    macAddress = null,
                                    throwable = null,
                                    deviceOwnershipState = status,
                                    bleConnectionState = RxBleConnectionState.DISCONNECTED
                                )
                            } else {
                                null
                            }
                        }
                        // a plain cancellation ends the trace as cancelled, timeouts count as errors
                        val traceError = traceResult.foldInOperationResultError().exceptionOrNull()
                        analyticsManager.stopTrace(
                            "Registration Step",
                            when {
                                traceError == null -> HBAnalyticsManager.TraceEndType.SUCCESS
                                traceError is CancellationException && traceError !is TimeoutCancellationException ->
                                    HBAnalyticsManager.TraceEndType.CANCELLED
                                else -> HBAnalyticsManager.TraceEndType.ERROR
                            },
                            emptyMap()
                        )
                        // Rethrowing only after stopTrace means the trace is ended even when the
                        // request failed.
                        traceResult.getOrThrow()
                    }.fold(
                        onSuccess = { OperationResult.success(it) },
                        onFailure = { throwable ->
                            if (throwable is CancellationException && throwable !is TimeoutCancellationException) {
                                // A plain cancellation is rethrown so the coroutine ends cancelled
                                // without an error state; a timeout becomes an error result
                                // instead.
                                throw throwable
                            }
                            OperationResult.error(throwable.message, throwable, null)
                        }
                    )

                // Success with null starts connect and assigns nothing here, since connect updates
                // the state itself. Success with a state applies the owned result. Error shows the
                // throwable with DISCONNECTED.
                val viewState = when (ownershipStatus) {
                    is OperationResult.Success -> ownershipStatus.data.also {
                        if (it == null) {
                            connect(scanResult, device, intent)
                        }
                    }
                    is OperationResult.Error -> _viewState.value.copy(
                        throwable = ownershipStatus.asThrowable(),
                        bleConnectionState = RxBleConnectionState.DISCONNECTED
                    )
                }

                viewState?.let {
                    _viewState.value = it
                }
            }
        } else {
            // Non-registration intents skip the server check and go straight to connect with the
            // same CONNECTING state.
            _viewState.value = _viewState.value.copy(
                macAddress = macAddress,
                throwable = null,
                deviceOwnershipState = null,
                bleConnectionState = RxBleConnectionState.CONNECTING
            )
            connect(scanResult, device, intent)
        }
    }

    /**
     * Reuses the device already held by devicesManager for this MAC when it has the expected
     * class; otherwise it builds a new one. The scanned name is used, falling back to the product
     * name. For MAC M and RESTORE, the second constructor argument is "M-restore"; REST_PLUS
     * passes the plain MAC and a fixed fallback name.
     */
    private fun getDevice(
        product: HBProduct,
        macAddress: String,
        scannedDeviceName: String?
    ): HBDevice<*> {
        return when (product) {
            HBProduct.REST_MINI -> {
                val evvaVikDevice = devicesManager.get(macAddress)?.let { hbHardwareDeviceManager ->
                    hbHardwareDeviceManager.device as? EvvaVikDevice
                } ?: run {
                    EvvaVikDevice(macAddress, "$macAddress-evvaVik",
                        scannedDeviceName ?: HBProduct.REST_MINI.longOfficialName)
                }
                evvaVikDevice
            }
            HBProduct.REST_PLUS -> {
                devicesManager.get(macAddress)?.let { hbHardwareDeviceManager ->
                    hbHardwareDeviceManager.device as? CyvoBexV1Device
                } ?: run {
                    CyvoBexV1Device(macAddress, macAddress,
                        scannedDeviceName ?: "Hatch Rest+")
                }
            }
            HBProduct.RESTORE -> {
                val restoreDevice = devicesManager.get(macAddress)?.let { hbHardwareDeviceManager ->
                    hbHardwareDeviceManager.device as? RestoreDevice
                } ?: run {
                    RestoreDevice(macAddress, "$macAddress-restore",
                        scannedDeviceName ?: HBProduct.RESTORE.longOfficialName)
                }
                restoreDevice
            }
            // All three IoT products share SuperIotDevice, distinguished by the product argument
            // and a suffix built from product.id.
            HBProduct.RIOT,
            HBProduct.RIOT_PLUS,
            HBProduct.RESTORE_IOT -> {
                val riotDevice: SuperIotDevice = devicesManager.get(macAddress)?.let { hbHardwareDeviceManager ->
                    hbHardwareDeviceManager.device as? SuperIotDevice
                } ?: run {
                    SuperIotDevice(macAddress, "$macAddress-${product.id}",
                        scannedDeviceName ?: product.longOfficialName,
                        product = product
                    )
                }
                riotDevice
            }
            // These products have no device type here; the throw reaches checkIfIsOwned's caller.
            HBProduct.REST,
            HBProduct.GROW -> throw IllegalStateException("Rest and Grow types not supported")
        }
    }

    companion object {
        /**
         * Used as milliseconds, both in coroutine delay and in Rx delay with MILLISECONDS.
         */
        const val POST_CONNECT_COOL_DOWN = 500L
        const val POST_SCAN_COOL_DOWN = 500L
        /**
         * Serves as both the one-second buffer window and the single retry count.
         */
        const val ONCE = 1L
        /**
         * In seconds; converted to milliseconds for withTimeoutOrNull.
         */
        const val SCAN_DURATION = 5L
    }
}

/**
 * Anchored to the start, so only a leading RIOT is replaced.
 */
private val riotNameReplaceStartPattern = "^RIOT".toRegex()
/**
 * Falls back in order: the product's official name if non-empty, then the advertised name with a
 * leading RIOT turned into Rest (RIOT-12 becomes Rest-12), then the MAC address.
 */
private fun ScanResult.deviceName(): String {
    return scanRecord.getProduct()?.longOfficialName?.takeIf { it.isNotEmpty() }
        ?: bleDevice.name?.replace(riotNameReplaceStartPattern, "Rest")
        ?: bleDevice.macAddress
}
