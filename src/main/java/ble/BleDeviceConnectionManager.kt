package ble

import app.common.SemanticVersion
import app.device3.ConnectivityState
import app.logging.LoggerHolder
import app.routine4.ThingDevice
import app.shadow2.toIntentType
import app.tracking.AnalyticsEvent
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class BleDeviceConnectionManager {

    val hardware: Flow<String> = deviceInfo.map { it.hardware }

    // Firmware string parsed into a version, null when the device reports none
    val firmware: Flow<SemanticVersion?> = deviceInfo.map { it.firmware?.let(::SemanticVersion) }

    // Builds the JSON bytes for the command and writes them to the device
    private suspend fun sendJsonCommandBytes(command: ThingDevice.DeviceCommand, checksum: String?) {
        command.jsonBytesOf(checksum).writeJson()
    }

    // Waits for the first JSON response
    private suspend fun awaitJsonResult(responses: Flow<Json>): Json = responses.first()

    /**
     * An upstream error is logged and ends the collection, so no more bytes are forwarded, but it
     * does not reach the enclosing scope. The returned Job lets the caller cancel the
     * subscription.
     */
    private fun CoroutineScope.subscribeToJsonReadCharacteristic(characteristic: Flow<ByteArray>) =
        launch {
            characteristic
                .catch { error -> LoggerHolder.logError(error) { "Error on JsonRead characteristic" } }
                .collect { it.writeBytes() }
        }

    /**
     * The returned Job runs until cancelled or the state stream fails; after a failure no further
     * states are observed. map is used only for its logging side effect, and collect() is what
     * drives it.
     */
    private fun CoroutineScope.subscribeToBLEConnectionStateUpdates(handle: HBBLEClient.BleDeviceHandle<*, *>) =
        launch {
            handle.observeServices()
                .map { state ->
                    when (state) {
                        ConnectivityState.CONNECTED -> log(currentCommand.toIntentType(), "BLE device connected", AnalyticsEvent.Severity.INFO)
                        ConnectivityState.DISCONNECTED -> log(currentCommand.toIntentType(), "BLE device disconnected", AnalyticsEvent.Severity.WARNING)
                        else -> {
                            // nothing
                        }
                    }
                }
                .catch {
                    // A failing state stream is treated as a lost connection
                    connectionState.value = ConnectivityState.DISCONNECTED
                }
                .collect()
        }

    /**
     * Returned as a lambda, so the string is built only when it is invoked.
     */
    private fun logDisconnecting(): () -> String = { "Disconnecting from BLE..." }

    // Only responses that carry a result
    private val Flow<Json>.filterNotNull: Flow<Json>
        get() = filter { it.result != null }
}
