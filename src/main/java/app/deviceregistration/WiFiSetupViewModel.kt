/*
 * Drives the Wi-Fi selection step of device setup over a BLE connection. fetchWiFiNetworks resets
 * stateFlow to a loading state and asks the connection manager for networks inside an analytics
 * trace. It then publishes either the mapped network list or the failure. The other two methods
 * read the connection manager directly: one writes an error log entry for the current command, and
 * the other reports recovery mode or a narrow firmware range.
 */
package app.deviceregistration

import analytics.bridge.SetupAnalytics
import androidx.lifecycle.viewModelScope
import ble.BleDevice
import ble.BleDeviceConnectionManager
import com.lornerel.rest.R
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.shadow2.toIntentType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import extensions.orZero
import app.routine4.mapToIntent
import app.tracking.AnalyticsTracker
import app.ui5.StringSource

class WiFiSetupViewModel(
    bleDevice: BleDevice,
    private val bleDeviceManager: BleDeviceConnectionManager,
    private val registrationTracing: SetupAnalytics
) : BleDeviceBoundViewModel(bleDevice, bleDeviceManager) {

    /**
     * Public and mutable; it starts in the loading state, which fetchWiFiNetworks restores before
     * every scan.
     */
    val stateFlow = MutableStateFlow(createInitialState())

    private fun createInitialState(): ViewState {
        return ViewState(
            title = StringSource.resource(R.string.looking_for_wifi),
            subtitle = StringSource.resource(R.string.will_take_a_while)
        )
    }

    fun fetchWiFiNetworks() {
        viewModelScope.launch {
            // Back to the loading state while the scan runs
            stateFlow.update {
                createInitialState()
            }

            // The outer runCatching collects failures from the traced fetch, including the one
            // rethrown by getOrThrow below, so the fold sees a single result.
            runCatching {
                val analytics = registrationTracing.analyticsManager
                val result = runCatching {
                    analytics.startTrace(
                        "Registration Step",
                        mapOf(SetupAnalytics.DeviceSetupStep.WAIT_FOR_WIFI.asStepAttributePair())
                    )
                    bleDeviceManager.getWifiNetworks()
                }
                // Every failure ends the trace, genuine coroutine cancellation as CANCELLED and
                // anything else as ERROR with its message; cancellation is then rethrown so it is
                // not turned into UI state.
                result.normalizeFailure()
                    .onFailure { throwable ->
                        analytics.stopTrace(
                            "Registration Step",
                            if (throwable.isRealCancellation()) {
                                AnalyticsTracker.EndType.CANCELLED
                            } else {
                                AnalyticsTracker.EndType.ERROR
                            },
                            mapOf("Error Message" to throwable.message.orEmpty())
                        )
                        if (throwable.isRealCancellation()) {
                            throw throwable
                        }
                    }.onSuccess {
                        analytics.stopTrace(
                            "Registration Step",
                            AnalyticsTracker.EndType.SUCCESS,
                            emptyMap()
                        )
                    }
                // Returns the network list on success, or rethrows a non-cancellation failure into
                // the outer runCatching.
                result.getOrThrow()
            }.normalizeFailure()
                .onFailure { throwable ->
                    if (throwable.isRealCancellation()) {
                        // Rethrowing cancellation here lets the launched coroutine stop instead of
                        // storing the cancellation as an error in the state.
                        throw throwable
                    }
                }.fold(
                    onSuccess = { networks ->
                        stateFlow.update {
                            // A fresh state replaces the loading one, with throwable back to null.
                            ViewState(
                                title = StringSource.resource(R.string.lets_get_connected),
                                subtitle = StringSource.resource(R.string.choose_wifi_network),
                                networks = networks.map {
                                    it.toNetwork()
                                }
                            )
                        }
                    },
                    onFailure = { throwable ->
                        stateFlow.update {
                            // copy keeps the loading title and subtitle set at the start and only
                            // attaches the error, so networks stays null.
                            it.copy(
                                throwable = throwable
                            )
                        }
                    }
                )
        }
    }

    fun startScanning() {
        // The intent and the category both come from currentCommand, which is read twice.
        val intent = bleDeviceManager.currentCommand.mapToIntent()
        bleDeviceManager.logError(
            category = bleDeviceManager.currentCommand.toIntentType(),
            flowName = intent,
            step = "Scanning for nearby WiFi networks",
            cause = "BLE connection lost"
        )
    }

    fun isRecoveryOrOldFirmware(): Boolean {
        val connection = bleDeviceManager.firmwareVersion.value
        // Firmware version with the dots removed, read as a number
        val connectionFirmwareVersion = connection?.version?.replace(".", "")?.toInt().orZero()

        // until excludes the upper bound, so only 30762 and 30763 match; recovery mode matches
        // whatever the version.
        return bleDeviceManager.isRecoveryMode ||
                (connectionFirmwareVersion in 30762 until 30764)
    }

    /**
     * networks stays null until a scan succeeds, and throwable is set only after a failed scan.
     */
    data class ViewState(
        val title: StringSource,
        val subtitle: StringSource,
        val networks: List<NetworkItem>? = null,
        val throwable: Throwable? = null
    )
}
