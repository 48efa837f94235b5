/*
 * Yields only the ConnectionFailed events of the upstream connection-event flow, filtering them
 * through ConnectionFailureFilterCollector on each collection.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import connection.ConnectionManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionFailureFilterFlow(
    private val upstream: Flow<ConnectionManager.ConnectionEvent>
) : Flow<ConnectionManager.ConnectionEvent> {
    override suspend fun collect(collector: FlowCollector<ConnectionManager.ConnectionEvent>) {
        upstream.collect(ConnectionFailureFilterCollector(collector))
    }
}
