/*
 * Maps each connection state the BLE device reports and passes the result to the manager's
 * state-update handler.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal suspend fun BleDeviceConnectionManager.collectBleConnectionState(bleDevice: HBBLEClient.Device<*, *>) {
    // Suspends the caller until this state flow completes.
    bleDevice.connectionStates()
        .map { state -> mapConnectionState(state) }
        .onEach { state -> handleConnectionStateUpdate(state) }
        .collect()
}
