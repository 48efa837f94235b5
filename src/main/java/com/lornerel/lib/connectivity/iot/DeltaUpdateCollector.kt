/*
 * Wraps a shadow-update collector so it accepts raw strings, parsing each through the device
 * manager and emitting the result downstream.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.flow.FlowCollector

class DeltaUpdateCollector(
    private val collector: FlowCollector<ShadowUpdate<*>>,
    private val impl: IoTDeviceManagerImpl
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        impl.parseUpdate(value).let { collector.emit(it) }
    }
}
