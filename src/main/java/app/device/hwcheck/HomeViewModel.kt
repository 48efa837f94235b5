/*
 * Loads the paired devices, names each by its fetched IoT name when one matches its id, and
 * publishes them as list entries on uiState. setAppReadyToScan starts a load that replaces any
 * load still running. The load stores pairedDevices and names, then publishDevices rebuilds every
 * entry from them. Tapping an entry calls connect, which sets connectingMac, republishes so the
 * entries lock, runs the auto-connect, then clears connectingMac, republishes and posts the
 * outcome on connectionResult. Entries are rebuilt only by publishDevices, so any change to
 * pairedDevices, names or connectingMac must be followed by a call to it.
 */
package app.device.hwcheck

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.DeviceRepository
import app.api.IoTDeviceRepository
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import app.device2.deviceListImage
import app.iot.IoTDeviceScopeRegistry
import logging.AppLogger
import app.nightlight.BleAvailabilityChecker
import app.ui5.ImageSource
import app.ui5.StringSource
import autoconnect.AutoConnectHelper
import co.vallenor.rest.domain.model.ContentItem2
import co.vallenor.util.extensions.isCancellation
import idling.IdleLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The home device list: the member's paired devices (IoT devices by their fetched name), and the
 * auto-connect started by tapping one of them.
 */
class HomeViewModel(
    private val deviceRepository: DeviceRepository,
    private val iotDeviceRepository: IoTDeviceRepository,
    private val autoConnectHelper: AutoConnectHelper,
    private val idlingResource: IdleLock,
    private val deviceRegistry: IoTDeviceScopeRegistry,
    private val bleAvailability: BleAvailabilityChecker,
) : ViewModel() {

    /**
     * Starts as Loading with no connection, so the screen shows loading until the first load
     * publishes.
     */
    data class UiState(
        val content: Content = Content.Loading,
        val isConnecting: Boolean = false,
    )

    /**
     * Empty also follows a failed load, because the failure falls back to an empty device list.
     */
    sealed interface Content {
        data class Devices(val devices: List<State.DeviceList.DeviceListEntry>) : Content
        object Empty : Content
        object Loading : Content
    }

    object State {
        object DeviceList {
            /**
             * Built only by publishDevices, and action calls connect for the device the entry was
             * built from.
             */
            data class DeviceListEntry(
                val title: StringSource,
                val image: ImageSource?,
                val enabled: Boolean,
                val showLoadingIndicator: Boolean,
                val action: () -> Unit,
            )
        }
    }

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState

    private val _isScanning = MutableLiveData<Boolean>()
    /** True while the device list is being loaded. */
    val isScanning: LiveData<Boolean> = _isScanning

    private val _connectionResult = MutableLiveData<AutoConnectResult>()
    val connectionResult: LiveData<AutoConnectResult> = _connectionResult

    /**
     * A no-op until setOnBleUnplugged is called. connect hands it the MAC of a classic device
     * tapped while Bluetooth is unavailable.
     */
    private var onBleUnplugged: (String) -> Unit = {}
    private var pairedDevices: List<ContentItem2> = emptyList()
    private var names: Map<String, String> = emptyMap()
    /**
     * Non-null while an auto-connect runs. While it is set, connect ignores taps, every entry is
     * disabled and the entry being connected shows its indicator.
     */
    private var connectingMac: String? = null
    /**
     * The latest load, kept so that the next setAppReadyToScan can cancel it.
     */
    private var loadJob: Job? = null

    fun setOnBleUnplugged(action: (macAddress: String) -> Unit) {
        onBleUnplugged = action
    }

    /** Classic (Bluetooth) devices are paired and Bluetooth is not ready to reach them. */
    fun needsScanPrerequisites(): Boolean =
        hasClassicDevices() && !bleAvailability.isAvailable()

    /** Reloads the device list; [isAppReadyToScan] tells whether classic devices can be reached. */
    fun setAppReadyToScan(isAppReadyToScan: Boolean) {
        // Cancelling first keeps an older, slower load from overwriting the list stored by a newer
        // one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _isScanning.value = true
            // Balanced by the decrement in finally, which also runs when the load is cancelled.
            idlingResource.increment()
            try {
                val devices = runCatching {
                    // Keyed by MAC and matched against each paired device's id. When two IoT
                    // devices share a MAC, the last one wins.
                    val iotDevices = iotDeviceRepository.fetchIoTDevices(refresh = true).associateBy { it.macAddress }
                    deviceRepository.getAllDevices().map { it to iotDevices[it.id]?.name }
                }.onFailure {
                    // A cancellation is rethrown, so a superseded load stops without publishing an
                    // empty list.
                    if (it.isCancellation()) throw it
                    AppLogger.error(it) { "Error loading devices" }
                }.getOrDefault(emptyList())
                pairedDevices = devices.map { it.first }
                // Example: a device with id AA whose IoT entry is named Kitchen gets Kitchen. A
                // device with no IoT match keeps its own name.
                names = devices.associate { it.first.id to (it.second ?: it.first.name) }
                if (isAppReadyToScan) AppLogger.debug { "App ready to scan, classic devices: ${hasClassicDevices()}" }
                publishDevices()
            } finally {
                idlingResource.decrement()
                _isScanning.value = false
            }
        }
    }


    /**
     * Reads pairedDevices, so it stays false until a load has stored devices.
     */
    private fun hasClassicDevices(): Boolean =
        pairedDevices.filterNot { it.content.isIoTDevice }.let { it.isNotEmpty() && hasSupportedHwVersion(it) }

    private fun publishDevices() {
        val entries = pairedDevices.map { device ->
            State.DeviceList.DeviceListEntry(
                title = StringSource.literal(names[device.id] ?: device.name),
                image = device.content.deviceListImage(),
                enabled = connectingMac == null,
                showLoadingIndicator = connectingMac == device.id,
                action = { connect(device) },
            )
        }
        _uiState.update {
            it.copy(
                content = if (entries.isEmpty()) Content.Empty else Content.Devices(entries),
                isConnecting = connectingMac != null,
            )
        }
    }

    private fun connect(device: ContentItem2) {
        // Only one attempt runs at a time, and taps during it are dropped.
        if (connectingMac != null) return
        val macAddress = device.id
        if (!device.content.isIoTDevice && !bleAvailability.isAvailable()) {
            onBleUnplugged(macAddress)
            return
        }
        // Set and published before the launch, so the entries lock and the indicator shows at
        // once.
        connectingMac = macAddress
        publishDevices()
        viewModelScope.launch {
            // A failure other than cancellation becomes an ERROR result for this MAC, so
            // connectionResult gets a value either way.
            val result = runCatching { autoConnectHelper.attemptToConnect(macAddress) }
                .onFailure { if (it.isCancellation()) throw it }
                .getOrElse {
                    AutoConnectResult(exception = it, state = AutoConnectState.ERROR, macAddressToConnect = macAddress)
                }
            // Cleared and republished before the result is posted, so the list is enabled again by
            // the time observers react to it.
            connectingMac = null
            publishDevices()
            _connectionResult.value = result
        }
    }
}
