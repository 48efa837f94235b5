/*
 * Runs the lamp setup screen: it picks a device, connects to it and publishes the outcome as one
 * StateFlow. The device comes from the constructor or from saved state. Without one, the devices
 * returned by devicesSupportingBleAudio are offered, and the user's choice is written back to
 * saved state, which restarts the pipeline for that device. A single device is connected through
 * its registry scope, giving Connecting and then Success or Failed, and any later connection
 * losses keep arriving as Failed states. After Success and a connected report, the device's scope
 * is looked up and combined with the UI state into State, and retry() restarts the current
 * attempt.
 */
package app.peripheral.calibration

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device3.DeviceConnection
import app.content.playback.DevicesSupportingBleAudio
import app.iot.IoTDeviceScopeRegistry
import app.routine4.IoTDevice
import app.connectivity.ConnectToIoTDeviceWithValidate
import app.connectivity.ConnectToIoTDeviceWithValidate.ConnectionResult
import app.logging.Logger
import app.ui5.ImageSource
import app.ui5.StringSource
import app.product.mapping.productImageResId
import app.flow.timeout.combineTimeoutFix
import app.flow.timeout.flatMapLatestTimeoutFix
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import domain.mapping.toParcelable
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import org.koin.core.component.get
import org.koin.core.scope.Scope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * View model for setting up the lamp.
 */
class WhisperSetupViewModel(
    private val savedStateHandle: SavedStateHandle,
    deviceSelectedFromSettings: IoTDevice?,
    private val connectivityClient: DeviceConnection,
    private val devicesSupportingBleAudio: DevicesSupportingBleAudio,
    private val deviceScopeRegistry: IoTDeviceScopeRegistry
) : ViewModel() {

    /**
     * The states the setup screen can show. Only the connect path gives Connecting and Success,
     * and Failed comes from an empty device list, a failed attempt or a lost connection.
     */
    sealed interface ConnectionUiState {
        data class Success(val ioTDevice: IoTDevice) : ConnectionUiState
        data class Connecting(val ioTDevice: IoTDevice) : ConnectionUiState
        /**
         * connectionLost is true only for states built by listenForConnectionFailure; failed
         * attempts and an empty device list leave it false.
         */
        data class Failed(
            val title: StringSource,
            val image: ImageSource,
            val connectionLost: Boolean,
            val body: StringSource
        ) : ConnectionUiState
        /**
         * Shown when more than one candidate device exists. Each Option's onClick saves that
         * device and disables every option in the list.
         */
        data class NoDeviceYetSelected(
            val devices: List<Option>
        ) : ConnectionUiState {
            data class Option(
                val icon: ImageSource,
                val name: StringSource,
                val enabled: Boolean,
                val onClick: () -> Unit
            )
        }
    }

    /**
     * scope is non-null only while connectedState is Success and connected has latched true.
     */
    data class State(
        val connected: Boolean,
        val scope: Scope?,
        val connectedState: ConnectionUiState
    )

    /**
     * Only connectToSelectedDevice reads this counter, so retry() has no effect on the empty-list
     * or device-choice states.
     */
    private val retryCounter = MutableStateFlow(1)

    /**
     * A device passed in from settings fixes the selection for the whole lifetime of the view
     * model, so saved-state writes are never observed on that path.
     */
    private val selectedDeviceFlow = if (deviceSelectedFromSettings != null) {
        flowOf(deviceSelectedFromSettings)
    } else {
        savedStateHandle.getStateFlow<IoTDevice?>("SELECTED_DEVICE", null)
    }

    /**
     * flatMapLatest means a newly saved selection cancels the choice list or the running
     * connection flow and starts over with the new device.
     */
    private val connectedDeviceState = selectedDeviceFlow.flatMapLatestTimeoutFix { device ->
        val deviceList = if (device != null) listOf(device) else {
            // With no device passed in, every device supporting BLE audio is a candidate. An empty
            // result leads to the failed state.
            devicesSupportingBleAudio()
        }

        when {
            // flowOf emits one failed state with no product, so the title and body fall back to
            // the unknown-device text.
            deviceList.isEmpty() -> flowOf(buildFailedState())
            deviceList.size == 1 -> connectToSelectedDevice(deviceList.single())
            else -> {
                // This flow is created anew for each selected-device emission, so options start
                // enabled. Setting it to false after a click re-emits the list with every option
                // disabled until the saved selection replaces it.
                val enabledFlow = MutableStateFlow(true)
                enabledFlow.map { enabled ->
                    ConnectionUiState.NoDeviceYetSelected(
                        devices = deviceList.map { device ->
                            ConnectionUiState.NoDeviceYetSelected.Option(
                                icon = ImageSource.fromResource(device.product?.productImageResId() ?: 0),
                                name = StringSource.literal(device.name),
                                enabled = enabled,
                                onClick = {
                                    saveSelectedDevice(device)
                                    enabledFlow.value = false
                                }
                            )
                        }
                    )
                }
            }
        }
    }.shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    /**
     * Whether the lamp is connected: false unless setup succeeded, then true once the lamp first reports being connected.
     */
    private val connectionFailureFlag = connectedDeviceState
        .map { it is ConnectionUiState.Success }
        .distinctUntilChanged()
        .flatMapLatest { connected ->
            if (!connected) flowOf(false)
            else {
                // takeWhile passes every status up to and including the first connected one, then
                // stops at the next value. For example, false, false, true, false emits false,
                // false, true and then completes, leaving true as the replayed value.
                var notFirst = false
                connectivityClient
                    .connectionStatusFlow
                    .map { it.isConnected() }
                    .takeWhile { nowConnected ->
                        val wasNotFirst = notFirst
                        if (nowConnected) notFirst = true
                        !wasNotFirst
                    }
            }
        }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * A device is passed on only while the state is Success and the flag is true.
     * distinctUntilChanged keeps repeated Success or connection-loss emissions from looking up the
     * scope again.
     */
    private val connectedScope = combineTimeoutFix(
        connectedDeviceState,
        connectionFailureFlag
    ) { connectedDeviceState, connected ->
        if (connected && connectedDeviceState is ConnectionUiState.Success)
            connectedDeviceState.ioTDevice else null
    }.distinctUntilChanged()
        .map { device ->
            device?.let { deviceScopeRegistry.scopeFor(it).findScope() }
        }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * The value starts as null, and SharingStarted.Eagerly keeps the pipeline running for the view
     * model's lifetime, whether or not the screen is collecting.
     */
    val state: StateFlow<State?> = combineTimeoutFix(
        connectedDeviceState,
        connectionFailureFlag,
        connectedScope
    ) { state, connected, cscope ->
        State(connected = connected, scope = cscope, connectedState = state)
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        null
    )

    /**
     * Any failure not rethrown by shouldRethrow is turned into an ERROR result, so callers always
     * get a ConnectionResult.
     */
    private suspend fun attemptToConnect(device: IoTDevice): ConnectionResult = runCatching {
        val scope = deviceScopeRegistry.scopeFor(device)
        // The connect use case is resolved from the device's own scope, so each device gets its
        // own instance.
        scope.get<ConnectToIoTDeviceWithValidate>()(false, false)
    }.normalizeFailure()
        .onFailure { if (it.shouldRethrow()) throw it }
        .getOrElse { exception ->
            val internalError = RuntimeException(exception)
            Logger.logDebug(throwable = internalError) { "Unable to connect to lamp" }
            ConnectionResult.Failure(ConnectionResult.Failure.Reason.ERROR, device, internalError)
        }

    /**
     * Each counter change cancels the previous attempt and its connection-loss listener before
     * starting a new one.
     */
    private fun connectToSelectedDevice(device: IoTDevice): Flow<ConnectionUiState> {
        // Attempt numbers count from this device's selection. If the counter is 3 here,
        // baseAttempt is 2, so the log shows attempt 1, and after one retry() (counter 4) it shows
        // attempt 2.
        val baseAttempt = retryCounter.value - 1
        return retryCounter
            .mapLatest { attempt -> attempt - baseAttempt to device }
            .flatMapLatestTimeoutFix { (attempt, dev) ->
                Logger.logInfo { "Trying to connect to device: ${dev.thingName}, Attempt Number: $attempt" }
                // Every attempt first shows Connecting, so the screen reflects a retry right away.
                flow {
                    emit(ConnectionUiState.Connecting(dev))
                    when (val result = attemptToConnect(dev)) {
                        is ConnectionResult.Success -> {
                            emit(ConnectionUiState.Success(dev))
                            // The flow stays active after Success, so a later connection loss
                            // replaces Success with a Failed state that has connectionLost set.
                            emitAll(listenForConnectionFailure(dev))
                        }

                        is ConnectionResult.Failure -> when (result.reason) {
                            // Reasons not listed here end the flow after Connecting, so the screen
                            // stays in Connecting until retry() or a new selection.
                            ConnectionResult.Failure.Reason.DEVICE_DISCONNECTED,
                            ConnectionResult.Failure.Reason.NOT_OWNED,
                            ConnectionResult.Failure.Reason.ERROR,
                            ConnectionResult.Failure.Reason.SUBSCRIPTION_REQUIRED,
                            ConnectionResult.Failure.Reason.FIRMWARE_UPGRADE_PENDING -> {
                                emit(buildFailedState(dev.product))
                            }

                            else -> { /** no-op **/
                            }
                        }
                    }
                }
            }
    }

    /**
     * Emits a failed state each time the connection to the device is lost.
     */
    private fun listenForConnectionFailure(device: IoTDevice): Flow<ConnectionUiState> {
        // Only ConnectionLostStatus values pass the filter, and each one gives a fresh Failed
        // state for this device.
        return connectivityClient
            .connectionStatusFlow
            .filterIsInstance<DeviceConnection.ConnectionStatus.ConnectionLostStatus>()
            .map { buildFailedState(device.product, true) }
    }

    /**
     * The product's officialName fills both the title and body templates, and a missing product
     * uses the unknown-device string.
     */
    private fun buildFailedState(product: Product? = null, connectionLost: Boolean = false): ConnectionUiState {
        val formattedProductName = product?.officialName ?: StringSource.fromResource(R.string.unknown_device)
        return ConnectionUiState.Failed(
            title = StringSource.fromResource(R.string.we_had_trouble_connecting, formattedProductName),
            image = ImageSource.fromResource(R.drawable.app_ui_bluetooth_searching),
            connectionLost = connectionLost,
            body = StringSource.fromResource(R.string.whisper_setup_lamp_connection_failure_body, formattedProductName)
        )
    }

    /**
     * Writes under the same key that selectedDeviceFlow reads, which triggers the connection for
     * the chosen device.
     */
    private fun saveSelectedDevice(device: IoTDevice) {
        savedStateHandle["SELECTED_DEVICE"] = device.toParcelable()
    }

    /**
     * update always gives a new, larger value, so the StateFlow never drops it as a duplicate and
     * each call restarts the attempt.
     */
    fun retry() {
        retryCounter.update { it + 1 }
    }
}
