/*
 * Logs BLE connection changes through the manager and passes one Unit tick downstream for every
 * state it receives. ConnectionStateLogFlow creates a new instance for each collection. Connected
 * is logged at info level and disconnected at warning level, and the device is fetched from the
 * manager on each emission.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.BleConnectionState
import com.lornerel.lib.domain.protocol.shadow.Log

import datastore.toLogSource

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateLogCollector(
    private val collector: FlowCollector<Unit>,
    private val manager: BleDeviceConnectionManager,
) : FlowCollector<BleConnectionState> {
    override suspend fun emit(value: BleConnectionState) {
        when (value) {
            BleConnectionState.CONNECTED -> {
                manager.log(manager.currentDevice().toLogSource(), "BLE device connected", Log.Level.INFO)
            }

            BleConnectionState.DISCONNECTED -> {
                manager.log(manager.currentDevice().toLogSource(), "BLE device disconnected", Log.Level.WARNING)
            }

            // Transitional states are not logged, but they still produce a tick below.
            BleConnectionState.CONNECTING, BleConnectionState.DISCONNECTING -> Unit
        }
        collector.emit(Unit)
    }
}
