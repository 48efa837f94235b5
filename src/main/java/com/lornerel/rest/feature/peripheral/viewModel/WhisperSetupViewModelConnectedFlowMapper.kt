/*
 * Maps each connection event from the source flow to its connected flag, and each new collection
 * collects the source again.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import l5.ConnectionManager

private class ConnectedFlowMapper(
    private val source: Flow<ConnectionManager.ConnectionEvent>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ConnectedMapCollector(collector))
    }
}
