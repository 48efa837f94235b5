/*
 * Lazily turns a string flow into a flow of shadow updates, parsing each string through the device
 * manager.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeltaUpdateFlow(
    private val src: Flow<String>,
    private val impl: IoTDeviceManagerImpl
) : Flow<ShadowUpdate<*>> {
    override suspend fun collect(collector: FlowCollector<ShadowUpdate<*>>) {
        // Each call to collect starts a new collection of the source flow.
        src.collect(DeltaUpdateCollector(collector, impl))
    }
}
