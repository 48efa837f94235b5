/*
 * Emits a connection event when the headphones change from not connected to connected, comparing
 * each emitted state with the one before through local variables that live for one
 * onDeviceConnected call. The first state only sets a baseline. A missing battery level starts a
 * two-second wait that a newer state with a battery level can cut short, reporting in its place.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceConnectionEvent
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.HeadphonesState
import connectionevents.DeviceConnectedEventHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlin.time.Duration.Companion.seconds

internal class HeadphonesOnDeviceConnectionEventHandler(
    private val deviceStateEmitter: DeviceStateEmitter,
    private val appStateEmitter: AppStateEmitter
) : DeviceConnectedEventHandler {
    override suspend fun onDeviceConnected() {
        var firstShadowUpdateReceived = false
        var knownDevices = emptyList<String>()
        var previouslyConnected = false
        var currentlyFirstConnection = false
        var waitForBatteryUpdate = false
        // Suspends for as long as the state flow emits; a newer value cancels the block still
        // handling the previous one, so a battery level that arrives during the wait is reported.
        deviceStateEmitter.headphonesState.collectLatest { currentState ->
            val lastKnownDevices = knownDevices
            // True only for the first emission, which sets a baseline without notifying.
            val wasNotknownConnection = firstShadowUpdateReceived.not()
            firstShadowUpdateReceived = true
            knownDevices = currentState?.knownDevices?.map { it.macAddress } ?: emptyList()
            val wasPreviouslyConnected = previouslyConnected
            // A null state clears the known devices but leaves the connection flag as it was.
            currentState ?: return@collectLatest
            previouslyConnected = currentState.connectionState == HeadphonesState.ConnectionState.CONNECTED
            if (wasNotknownConnection) return@collectLatest
            // Example: previous known devices [A, B] with selected headphone C give true, while
            // selected A gives false.
            currentlyFirstConnection = lastKnownDevices.contains(currentState.selectedHeadphone?.macAddress ?: "").not()
            // Disconnected, so drop any pending battery wait.
            if (previouslyConnected.not()) {
                waitForBatteryUpdate = false
                return@collectLatest
            }
            // Already connected: report only if an earlier wait was cut short and the battery
            // level is now known.
            if (wasPreviouslyConnected) {
                if (waitForBatteryUpdate && currentState.battery != null) {
                    try {
                        notifyConnection(
                            currentState.selectedHeadphone?.name ?: "",
                            currentState.battery,
                            currentlyFirstConnection
                        )
                    } finally {
                        // Cleared even if emitting fails, so a later state does not report the
                        // same connection again.
                        waitForBatteryUpdate = false
                    }
                }
                return@collectLatest
            }
            // Set before the delay so that a newer state which cancels the wait still knows to
            // report.
            waitForBatteryUpdate = true
            if (currentState.battery != null) {
                notifyConnection(
                    currentState.selectedHeadphone?.name ?: "",
                    currentState.battery,
                    currentlyFirstConnection
                )
                waitForBatteryUpdate = false
            } else {
                // Give the device time to report its battery level before notifying
                delay(2.seconds)
                // Reached only if no newer state arrived during the wait, so the battery level may
                // still be null.
                notifyConnection(
                    currentState.selectedHeadphone?.name ?: "",
                    currentState.battery,
                    currentlyFirstConnection
                )
                waitForBatteryUpdate = false
            }
        }
    }

    /**
     * Builds the event from the given values and hands it to the app state emitter.
     */
    private fun notifyConnection(deviceName: String, battery: Float?, isFirst: Boolean) {
        appStateEmitter.emit(
            DeviceConnectionEvent(
                deviceName = deviceName,
                isFirstConnection = isFirst,
                batteryPercentLevel = battery,
            )
        )
    }
}
