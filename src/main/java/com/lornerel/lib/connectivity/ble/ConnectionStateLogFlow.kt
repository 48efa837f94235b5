/*
 * Each collection sends the connection-state source into a new ConnectionStateLogCollector, which
 * turns every state into a Unit event and logs the connect and disconnect changes.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.BleConnectionState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStateLogFlow(
    private val source: Flow<BleConnectionState>,
    private val manager: BleDeviceConnectionManager,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(ConnectionStateLogCollector(collector, manager))
    }
}
