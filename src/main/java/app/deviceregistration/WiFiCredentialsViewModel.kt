/*
 * Collects a WiFi network name and password for a BLE device, validates them and sends them to the
 * device, tracing the send as an analytics step. The raw ViewState lives in a MutableStateFlow,
 * and uiState maps each value through UiStateMapper into the WiFiCredentialsState the screen
 * observes. Edits clear the matching error flag. validateAndSendCredentials marks the state as
 * sending, checks both fields and then calls sendCredentials. That method waits for scanning to
 * finish, writes the credentials inside a trace, and stores either the returned status or the
 * throwable. Coroutine cancellation is rethrown rather than stored as an error.
 */
package app.deviceregistration

import analytics.bridge.SetupAnalytics
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.Logger
import app.routine4.mapToIntent
import app.tracking.AnalyticsTracker
import app.shadow2.toIntentType
import app.deviceregistration.UiStateMapper
import app.wifi.state.WiFiCredentialsState
import app.device3.WifiEvents
import ble.BleDevice
import ble.BleDeviceConnectionManager
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class WiFiCredentialsViewModel(
    networkName: String,
    bleDevice: BleDevice,
    private val bleDeviceManager: BleDeviceConnectionManager,
    private val registrationTracing: SetupAnalytics,
) : BleDeviceBoundViewModel(bleDevice, bleDeviceManager) {

    val state = MutableStateFlow(createInitialState(networkName))

    /**
     * mapLatest drops an unfinished mapping when a newer state arrives. The initial value comes
     * from a freshly built initial state, so observers see a valid mapped state before the first
     * emission.
     */
    private val uiState = state.mapLatest { UiStateMapper.map(it) }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = UiStateMapper.map(createInitialState(networkName)),
    )

    /**
     * Called when the connection to the {@link BleDevice} is lost.
     */
    fun onConnectionLost() {
        // Both the intent and its type are derived from the command the manager is running, so the
        // logged error names the step that was interrupted.
        val intent = bleDeviceManager.currentCommand.mapToIntent()
        val type = bleDeviceManager.currentCommand.toIntentType()
        bleDeviceManager.logError(type, intent, "Asking for WiFi credentials", "BLE connection lost")
    }

    val uiStateFlow: StateFlow<WiFiCredentialsState>
        get() = uiState

    fun updateNetworkName(networkName: String) {
        state.update { s -> s.copy(networkName = networkName, hasNetworkNameError = false) }
    }

    fun updatePassword(password: String) {
        state.update { s -> s.copy(password = password, hasPasswordError = false) }
    }

    fun validateAndSendCredentials(isRecovery: Boolean) {
        // Returns early while a send is still marked as in progress.
        if (state.value.sending) return
        viewModelScope.launch {
            state.update { it.copy(sending = true) }
            // The name is checked before the password, so if both are empty only
            // hasNetworkNameError is set. Each error branch also clears sending so the form can be
            // submitted again.
            if (state.value.networkName.isEmpty()) {
                state.update { s -> s.copy(hasNetworkNameError = true, sending = false) }
            } else if (state.value.password.isEmpty()) {
                state.update { s -> s.copy(hasPasswordError = true, sending = false) }
            } else {
                sendCredentials(isRecovery)
            }
        }
    }

    private fun createInitialState(networkName: String): ViewState {
        // A preselected network name starts the screen in NetworkSelected mode, while an empty one
        // leads to manual entry.
        val networkMode = if (networkName.isEmpty()) {
            NetworkMode.ManualNetworkEntry
        } else {
            NetworkMode.NetworkSelected
        }

        return ViewState(
            networkName = networkName,
            mode = networkMode,
        )
    }

    private suspend fun sendCredentials(isRecovery: Boolean) {
        val result = runCatching {
            bleDeviceManager.waitForScanningFinished()
            val step = SetupAnalytics.DeviceSetupStep.SENDING_WIFI_CREDENTIALS
            val tracer = registrationTracing.analyticsManager
            val spanName = "Registration Step"
            // The inner runCatching captures the send's failure so the trace can be stopped with a
            // matching end type before the failure is passed on.
            val statusResult = runCatching {
                tracer.startTrace(spanName, mapOf(step.asStepAttributePair()))
                // Send WiFi credentials; outside recovery, also wait for the connection.
                if (isRecovery) {
                    // In recovery only the credentials are written. Otherwise waitForJsonResult is
                    // also awaited, and also keeps the wifiCredentials return value as the status.
                    bleDeviceManager.wifiCredentials(state.value.networkName, state.value.password)
                } else {
                    bleDeviceManager.wifiCredentials(state.value.networkName, state.value.password)
                        .also { bleDeviceManager.waitForJsonResult() }
                }
            }
            val tracedResult = statusResult.normalizeFailure()
            tracedResult.exceptionOrNull()?.let { throwable ->
                val spanStatus = if (throwable.isRealCancellation()) {
                    AnalyticsTracker.EndType.CANCELLED
                } else {
                    AnalyticsTracker.EndType.ERROR
                }
                // A missing exception message is reported as an empty string.
                tracer.stopTrace(spanName, spanStatus, mapOf("Error Message" to (throwable.message ?: "")))
                // Respect coroutine cancellation and do not treat it as an error
                if (throwable.isRealCancellation()) {
                    throw throwable
                }
            }
            if (tracedResult.isSuccess) {
                tracer.stopTrace(spanName, AnalyticsTracker.EndType.SUCCESS, emptyMap())
            }
            // Rethrows a non-cancellation failure into the outer runCatching, which sends it to
            // the onFailure branch below.
            val status = statusResult.getOrThrow()
            // The new state is copied from state.value as it is at this point and later replaces
            // the whole state on success.
            state.value.copy(wifiStatus = status, sending = false)
        }.normalizeFailure()

        // Cancellation caught by the outer runCatching is rethrown here so it reaches the caller
        // instead of being stored in the state.
        result.exceptionOrNull()?.let { throwable ->
            if (throwable.isRealCancellation()) {
                throw throwable
            }
        }

        result.fold(
            onSuccess = { newState ->
                state.update { newState }
            },
            onFailure = { throwable ->
                Logger.logError(throwable) { "Error writing WiFi credentials." }
                state.update { s -> s.copy(throwable = throwable, sending = false) }
            },
        )
    }

    enum class NetworkMode {
        NetworkSelected,
        ManualNetworkEntry,
    }

    /**
     * mode has no default, so every ViewState must be given one. wifiStatus and throwable stay
     * null until a send finishes.
     */
    data class ViewState(
        val networkName: String = "",
        val password: String = "",
        val hasNetworkNameError: Boolean = false,
        val hasPasswordError: Boolean = false,
        val wifiStatus: WifiEvents? = null,
        val throwable: Throwable? = null,
        val sending: Boolean = false,
        val mode: NetworkMode,
    )
}
