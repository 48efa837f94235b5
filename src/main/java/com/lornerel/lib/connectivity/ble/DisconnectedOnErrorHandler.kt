/*
 * Error handler for connection flows that overwrites the shared state flow whatever the earlier
 * state was. It emits nothing to the given collector and does not rethrow.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.BleConnectionState

import kotlinx.coroutines.flow.FlowCollector

/**
 * Resets the manager's connection state to [BleConnectionState.DISCONNECTED].
 */
internal class DisconnectedOnErrorHandler(
    private val manager: BleDeviceConnectionManager,
) {
    suspend operator fun invoke(
        collector: FlowCollector<Unit>,
        e: Throwable,
    ) {
        manager.connectionStateFlow.value = BleConnectionState.DISCONNECTED
    }
}
