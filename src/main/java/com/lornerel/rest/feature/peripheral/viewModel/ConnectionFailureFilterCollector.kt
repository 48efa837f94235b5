/*
 * Forwards only ConnectionFailed events downstream and drops every other connection event, so
 * downstream receives a filtered stream with no other event types.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import connection.ConnectionManager
import kotlinx.coroutines.flow.FlowCollector

class ConnectionFailureFilterCollector(
    private val downstream: FlowCollector<ConnectionManager.ConnectionEvent>
) : FlowCollector<ConnectionManager.ConnectionEvent> {
    override suspend fun emit(value: ConnectionManager.ConnectionEvent) {
        if (value is ConnectionManager.ConnectionEvent.ConnectionFailed) {
            downstream.emit(value)
        }
    }
}
