/*
 * Drives the device-discovery screen: a BLE scan filtered by product fills scanResultsFlow, the
 * user's pick goes through checkIfIsOwned, and connect opens the BLE session. Every step writes
 * its progress and errors into the single ViewState flow the screen observes. Each scan runs in
 * scanJob and is cancelled before a connection attempt, so scanning and connecting never overlap.
 * For registration, an ownership check through HatchAPI comes before connecting, and an owned
 * device stops the flow. Older Restore units may be probed over BLE for firmware to decide which
 * device model to build.
 */
package app.deviceregistration

import android.annotation.SuppressLint
import androidx.collection.ArrayMap
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.data.api.model.OwnershipStatus
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import co.vallenor.rest.domain.Product
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.await
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds
import analytics.bridge.SetupAnalytics
import app.routine4.BaseDevice
import app.routine4.ThingDevice
import app.state.PremiumLoadState
import app.wifi.state.WiFiState
import app.api.AppPreferences
import app.nightlight.BleDeviceScopeRegistry
import app.nightlight.BleDeviceScope
import app.nightlight.BleDeviceImpl
import app.iot.IoTDeviceScopeRegistry
import app.device3.ConnectivityState
import ble.BleDevice
import ble.BleDeviceConnectionManager
import logging.Logger
import app.util.kotlin.OperationResult
import app.flow.timeout.normalizeFailure
import app.util.kotlin.toException
import app.device.EvvaVikDevice
import app.device.state.DeviceInfo2
import app.shadow.CyvoBexDevice
import app.device.restore.RestoreDevice
import app.device.restore.BasicDevice
import app.common.SemanticVersion
import app.tracking.AnalyticsTracker
import co.vallenor.util.extensions.chunkedByTime
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapped

import androidx.lifecycle.ViewModel

class DiscoveryViewModel(
    private val hatchAPI: HatchAPI,
    private val scopeRegistry: IoTDeviceScopeRegistry,
    private val configRepository: AppPreferences,
    private val registrationTracing: SetupAnalytics,
    private val bleDeviceScopeRegistry: BleDeviceScopeRegistry,
    private val bleClient: HBBLEClient<*, *>,
) : ViewModel() {

    companion object

    /**
     * At most one scan is live: startScanning cancels the previous job before storing the new one,
     * and cancelScanJob cancels whichever is current.
     */
    private var scanJob: Job? = null

    /**
     * Single snapshot of the selection and connection progress; all fields null is the idle state
     * that resetState and each new scan restore.
     */
    data class ViewState(
        val product: Product? = null,
        val throwable: Throwable? = null,
        val deviceOwnershipState: OwnershipStatus? = null,
        val bleConnectionState: ConnectivityState? = null,
        val bleDevice: BleDevice? = null,
    )

    //region state
    private val state = MutableStateFlow(ViewState())
    val viewStateFlow: StateFlow<ViewState> = state
    /**
     * Starts as Single until setDiscoveryMode replaces it.
     */
    val discoveryMode = MutableStateFlow<SelectionMode>(SelectionMode.Single)
    /**
     * Keyed by BLE address, so a device seen again replaces its earlier entry instead of adding a
     * duplicate; it persists across startScanning calls and only resetScanResults clears it.
     */
    private val scanResults = ArrayMap<String, HBBLEClient.ScanResult<*, *>>()
    /**
     * Read once at construction, so a later preference change takes effect only in a new view
     * model.
     */
    val isMacShownInDiscovery: Boolean = configRepository.isMacShownInDiscovery()

    val scanResultsFlow = MutableStateFlow<PremiumLoadState<List<WiFiState>>>(PremiumLoadState.Loading)
    /**
     * Read-only view of scanResultsFlow; both names refer to the same flow.
     */
    val deviceResultsFlow: StateFlow<PremiumLoadState<List<WiFiState>>> = scanResultsFlow
    val scanningFlow = MutableStateFlow(false)

    // Exposes only the first discovered device of the current scan results
    val devicesFlow: StateFlow<PremiumLoadState<WiFiState>> = deviceResultsFlow
        .map {
            // The scan below only publishes Loaded with at least one entry, so first() has an
            // element for lists it produces.
            when (it) {
                PremiumLoadState.Loading -> PremiumLoadState.Loading
                is PremiumLoadState.Loaded -> PremiumLoadState.Loaded(it.value.first())
                else -> PremiumLoadState.Failure()
            }
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, PremiumLoadState.Loading)
    // endregion state

    // region vals
    data class HBScanResult(
        override val name: String,
        override val macAddress: String,
        val rssi: Int,
        override val recovery: Boolean,
        override val product: Product,
        val bleDevice: HBBLEClient.BleDeviceHandle<*, *>,
    ) : WiFiState
    //endregion vals

    //region funs

    fun resetState() {
        // Does not cancel scanJob or clear scanResults; a running scan can publish again
        // afterwards.
        scanResultsFlow.value = PremiumLoadState.Loading
        state.value = ViewState()
    }

    /**
     * Clearing the map before starting keeps devices from an earlier session out of the new scan's
     * first batch.
     */
    fun resetScanResults(products: List<Product>?) {
        resetState()
        scanResults.clear()
        startScanning(products)
    }

    fun stopScanning() {
        // Only flips the flag; any running scanJob keeps going.
        scanningFlow.value = false
    }

    @SuppressLint("MissingPermission")
    fun startScanning(products: List<Product>?) {
        scanJob?.cancel()
        // Main.immediate runs the launch body at once if already on the main thread, so the state
        // reset happens before this call returns in that case.
        scanJob = viewModelScope.launch(Dispatchers.Main.immediate) {
            state.value = ViewState()
            delay(500)

            try {
                // withTimeoutOrNull returns null after 5000 ms instead of throwing, so control
                // falls through to the result check below rather than into the catch.
                withTimeoutOrNull(TimeUnit.SECONDS.toMillis(5)) {
                    // Results are grouped into 1000 ms batches, so the list is republished at most
                    // about once per second and not for every advertisement.
                    bleClient.scanResults()
                        .filter { matchesProduct(it.advertisement, products) && isValidScanResult(it) }
                        .chunkedByTime(1.seconds.inWholeMilliseconds)
                        .collect { results ->
                            results.forEach {
                                // A lost match (CALLBACK_TYPE_MATCH_LOST, which the scan result
                                // reports as isMatchLost) removes its address even if it was
                                // listed in an earlier batch. isFactoryByte is the factory type byte,
                                // which a new or pairable device advertises, so it can't be the
                                // test here.
                                if (it.isMatchLost) {
                                    scanResults.remove(it.device.address)
                                } else {
                                    // Overwrites any entry for the same address, so the listed
                                    // RSSI is the most recent one.
                                    scanResults[it.device.address] = it
                                }
                            }
                            // If match-lost removals empty the map, the previously published list
                            // stays as it was.
                            if (scanResults.values.isNotEmpty()) {
                                scanResultsFlow.value = PremiumLoadState.Loaded(
                                    scanResults.values.map {
                                        // checkNotNull cannot fail here because matchesProduct
                                        // already rejected results with a null advertisement.
                                        HBScanResult(
                                            name = DeviceNameResolver.deviceName(it),
                                            macAddress = it.device.address,
                                            rssi = it.rssi,
                                            recovery = it.isRecovery,
                                            product = checkNotNull(it.advertisement),
                                            bleDevice = it.device,
                                        )
                                    },
                                )
                            }
                        }
                }

                // Evaluated only after the 5 s window ends; a cancelled job goes to the catch and
                // skips this.
                when (scanResultsFlow.value) {
                    is PremiumLoadState.Loaded -> {
                        val devices = (scanResultsFlow.value as PremiumLoadState.Loaded<List<WiFiState>>)
                        if (devices.value.isEmpty()) {
                            scanResultsFlow.value = PremiumLoadState.Failure()
                            scanningFlow.value = true
                        }
                    }

                    else -> {
                        // Still Loading means no batch ever held a match, so the scan is reported
                        // as a failure.
                        scanResultsFlow.value = PremiumLoadState.Failure()
                        scanningFlow.value = true
                    }
                }
            } catch (e: Throwable) {
                // Cancellation comes from a new startScanning call or cancelScanJob and is logged
                // as info, not reported; any other error becomes Failure.
                if (e !is CancellationException) {
                    Logger.error(e) { "Error scanning..." }
                    scanResultsFlow.value = PremiumLoadState.Failure()
                    scanningFlow.value = true
                } else {
                    Logger.info { "Stopped scanning by cancellation" }
                }
            }
        }
    }

    fun setDiscoveryMode(discoveryMode: SelectionMode) {
        this.discoveryMode.value = discoveryMode
    }

    fun checkIfIsOwned(product: Product, scanResult: HBScanResult, intent: ThingDevice.DeviceCommand) {
        viewModelScope.launch(Dispatchers.Main.immediate) {
            // Cancellation is rethrown so the coroutine ends as cancelled; any other failure,
            // including the error thrown for Rest and Grow, is stored as throwable with
            // DISCONNECTED.
            val device = runCatching { getDevice(product, scanResult) }
                .unwrapped()
                .onFailure { if (it.isCancellation()) throw it }
                .getOrElse {
                    Logger.error(it) { "Error resolving device" }
                    state.value = state.value.copy(
                        throwable = it,
                        bleConnectionState = ConnectivityState.DISCONNECTED,
                    )
                    return@launch
                }
            val bleDevice = BleDeviceImpl(name = scanResult.name, macAddress = device.macAddress, product = device.config)
            // Every intent except SET_INTENT_REGISTRATION skips the ownership check and connects
            // straight away.
            if (intent != ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION) {
                state.value = state.value.copy(
                    throwable = null,
                    deviceOwnershipState = null,
                    bleConnectionState = ConnectivityState.CONNECTING,
                    bleDevice = bleDevice,
                )
                // connect launches in its own scope and returns at once; later state changes
                // arrive from there.
                connect(scanResult, device, intent)
                return@launch
            }

            val result = runCatching {
                // Positional copy: product is set from device.config, throwable and ownership are
                // cleared, and the status becomes CONNECTING with the new bleDevice.
                state.value = state.value.copy(device.config, null, null, ConnectivityState.CONNECTING, bleDevice)
                // The scan is stopped before the network call so no more scan batches are
                // published while registration goes on.
                cancelScanJob()
                delay(500)

                val tracer = registrationTracing.analyticsManager
                val step = SetupAnalytics.DeviceSetupStep.CHECK_IF_OWNED
                val stepName = "Registration Step"
                val tracedResult = runCatching {
                    tracer.startTrace(stepName, mapOf(step.asStepAttributePair()))
                    // The await suspends until the API call completes; an error from it becomes
                    // the failure of tracedResult.
                    val status = hatchAPI.checkDeviceOwnership(device.config, device.macAddress).await()
                    // An owned device ends the flow here; otherwise the connection goes on
                    if (status.owned) {
                        // Not assigned here: this copy is the lambda's result and is applied to
                        // state further down.
                        state.value.copy(
                            throwable = null,
                            deviceOwnershipState = status,
                            bleConnectionState = ConnectivityState.DISCONNECTED,
                            bleDevice = null,
                        )
                    } else {
                        // null means the device is not owned, which tells the code below to
                        // connect.
                        null
                    }
                }
                tracedResult
                    .normalizeFailure()
                    .onFailure { error ->
                        val status = if (error.isCancellation()) AnalyticsTracker.EndType.CANCELLED else AnalyticsTracker.EndType.ERROR
                        // Every trace is stopped once, with SUCCESS, CANCELLED or ERROR; a missing
                        // message is sent as an empty string.
                        tracer.stopTrace(stepName, status, mapOf("Error Message" to (error.message ?: "")))
                        if (error.isCancellation()) throw error
                    }
                    .onSuccess { tracer.stopTrace(stepName, AnalyticsTracker.EndType.SUCCESS, emptyMap()) }
                // Rethrows the failure held by tracedResult, so the outer runCatching sees the
                // same error.
                tracedResult.getOrThrow()
            }
                .unwrapped()
                .onFailure { if (it.isCancellation()) throw it }

            val operationResult = result.fold(
                onSuccess = { OperationResult.success(it) },
                onFailure = { OperationResult.failure(it.message, it, null) },
            )
            // newState is null only on the not-owned success path, where connect is started
            // instead.
            val newState = when (operationResult) {
                is OperationResult.Success -> operationResult.data.also {
                    if (it == null) {
                        // State keeps the CONNECTING value set earlier until connect reports
                        // CONNECTED or DISCONNECTED.
                        connect(scanResult, device, intent)
                    }
                }

                is OperationResult.Error -> state.value.copy(
                    throwable = operationResult.toException(),
                    bleConnectionState = ConnectivityState.DISCONNECTED,
                )
            }
            if (newState != null) {
                state.value = newState
            }
        }
    }

    /**
     * Builds a fresh BleDeviceScope for each call, and its connection manager does the work in its
     * own coroutine scope.
     */
    private fun connect(scanResult: HBScanResult, device: BaseDevice<*>, intent: ThingDevice.DeviceCommand) {
        val bleDevice: BleDevice = BleDeviceImpl(name = scanResult.name, macAddress = device.macAddress, product = device.config)

        val bleDeviceScope: BleDeviceScope = BleDeviceScope(bleDevice)
        val bleDeviceConnectionManager: BleDeviceConnectionManager = bleDeviceScope.scope.get()
        // Set before any connection attempt, so the manager already holds the command when it
        // connects.
        bleDeviceConnectionManager.currentCommand = intent

        bleDeviceConnectionManager.scope.launch {
            // A failed connection attempt is retried once
            val maxRetries = 1
            // Trace: the first attempt fails and attempt becomes 1, and 1 <= 1 repeats; a second
            // failure makes it 2 and the loop ends, so at most two attempts are made.
            var attempt = 0
            var connectionResult: Result<HBBLEClient.BleConnectionAdapter<*>>
            do {
                connectionResult = runCatching {
                    // Cancelled on every attempt so that no scan started in between competes with
                    // the connection.
                    cancelScanJob()
                    delay(500)
                    bleDeviceConnectionManager.connectDevice(scanResult.bleDevice, scanResult.recovery)
                }
                    .unwrapped()
                    .onFailure { if (it.isCancellation()) throw it }
                attempt++
            } while (connectionResult.isFailure && attempt <= maxRetries)

            connectionResult
                .map {
                    // Only cancellation escapes here; any other failure of the command still
                    // leaves the result a success, so the state still reaches CONNECTED.
                    runCatching { bleDeviceConnectionManager.sendTracedCommand(intent) }
                        .unwrapped()
                        .onFailure { if (it.isCancellation()) throw it }
                    delay(500)
                }
                .fold(
                    onSuccess = {
                        withContext(Dispatchers.Main.immediate) {
                            // State is written on the main dispatcher, matching the other writers
                            // in this class.
                            state.value = state.value.copy(
                                bleConnectionState = ConnectivityState.CONNECTED,
                                bleDevice = bleDevice,
                            )
                        }
                    },
                    onFailure = { error ->
                        withContext(Dispatchers.Main.immediate) {
                            Logger.error(error) { "Error connecting to BLE" }

                            // bleDevice is kept on failure so the screen still knows which device
                            // the error belongs to; the scope is then closed.
                            state.value = state.value.copy(
                                throwable = error,
                                bleConnectionState = ConnectivityState.DISCONNECTED,
                                bleDevice = bleDevice,
                            )
                        }
                        runCatching { bleDeviceScope.close() }
                            .unwrapped()
                            .onFailure { if (it.isCancellation()) throw it }
                    },
                )
        }
    }

    /**
     * Suspends because the Restore branch may open a BLE connection to read firmware before
     * choosing the model.
     */
    private suspend fun getDevice(product: Product, scanResult: HBScanResult): BaseDevice<*> {
        val name = scanResult.name
        val macId = scanResult.macAddress
        // A device already registered under this MAC is reused. Otherwise one is built per product
        // with a product-specific uuid, e.g. "<mac>-evvaVik", "<mac>-restore" or "<mac>-<product
        // id>". REST_PLUS uses the bare MAC.
        return scopeRegistry.getOrCreateScope(macId)?.scope?.getOrNull<BaseDevice<*>>()
            ?:
            when (product) {
                Product.REST_MINI ->
                    EvvaVikDevice(
                        macAddress = macId,
                        thingName = "$macId-evvaVik",
                        displayName = name,
                    )

                // REST_PLUS is the one product whose thing name is the bare MAC.
                Product.REST_PLUS -> CyvoBexDevice(
                    macAddress = macId,
                    thingName = macId,
                    name = name
                )

                // An upgrade-eligible classic Restore is registered as RESTORE_IOT with a
                // BasicDevice; otherwise it stays a RestoreDevice.
                Product.RESTORE ->
                    if (shouldUpgradeRestoreClassicOnRegistration(scanResult)) {
                        BasicDevice(
                            macAddress = macId, thingName =
                            "$macId-${Product.RESTORE_IOT.id}",
                            name = name,
                            product = Product.RESTORE_IOT,
                        )
                    } else {
                        RestoreDevice(
                            macAddress = macId,
                            thingName = "$macId-restore",
                            name = name,
                        )
                    }

                Product.RIOT,
                Product.RIOT_PLUS,
                Product.RESTORE_IOT,
                Product.RESTORE_V4,
                ->
                    DeviceInfo2(
                        macId,
                        "$macId-${product.id}",
                        name = name,
                        product = product,
                    )

                // error throws IllegalStateException, which checkIfIsOwned catches and stores as
                // the view state's throwable.
                Product.REST,
                Product.GROW,
                -> error("Rest and Grow types not supported")
            }
    }

    private suspend fun shouldUpgradeRestoreClassicOnRegistration(scanResult: HBScanResult): Boolean {
        // With the preference off, no BLE connection is made and the classic model is kept.
        if (!configRepository.isRestoreUpgradeEnabled()) {
            return false
        }

        val bleDevice = BleDeviceImpl(
            name = scanResult.name,
            macAddress = scanResult.macAddress,
            product = Product.RESTORE,
        )
        // Unlike connect, this goes through the registry, and the finally block closes the scope
        // whether the check succeeds or throws.
        val deviceScope = bleDeviceScopeRegistry.getOrCreate(bleDevice)
        val connectionManager = deviceScope.scope.get<BleDeviceConnectionManager>()
        // Marks the session as registration before connecting.
        connectionManager.currentCommand = ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION

        return try {
            connectionManager.connectDevice()
            // Waits for the first non-null firmware version with no timeout of its own; a
            // connection error propagates to getDevice's caller.
            val version: SemanticVersion = connectionManager.firmwareVersion.filterNotNull().first()
            // Compared with SemanticVersion's ordering against 5.1.63; a version equal to it
            // counts as eligible.
            version >= SemanticVersion("5.1.63")
        } finally {
            deviceScope.close()
        }
    }

    /**
     * A null product list accepts any scanned product; a result with no advertised product never
     * matches. Example: products [RIOT] accepts RIOT and rejects RESTORE.
     */
    private fun matchesProduct(scannedProduct: Product?, products: List<Product>?): Boolean =
        if (products != null && scannedProduct != null) products.contains(scannedProduct) else scannedProduct != null

    // Rest devices are only listed when the scan result allows pairing
    private fun isValidScanResult(scanResult: HBBLEClient.ScanResult<*, *>): Boolean =
        scanResult.advertisement != Product.REST || scanResult.isPairable

    /**
     * Called from the registration and connect paths; cancelling an already finished or cancelled
     * job has no effect.
     */
    private fun cancelScanJob() {
        scanJob?.cancel()
    }
}
