/*
 * Forwards each connection event downstream as its connected flag, suspending until the downstream
 * collector has handled it.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.FlowCollector
import l5.ConnectionManager

internal class ConnectedMapCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ConnectionManager.ConnectionEvent> {
    override suspend fun emit(it: ConnectionManager.ConnectionEvent) {
        collector.emit(it.isConnected)
    }
}
