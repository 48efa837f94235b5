/*
 * Adapts a downstream collector so that each received value is parsed by the manager into a shadow
 * update and forwarded on.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.flow.FlowCollector

internal class AcceptedTopicMappedCollector<T>(
    private val collector: FlowCollector<ShadowUpdate<*>>,
    private val impl: IoTDeviceManagerImpl<*>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast requires every upstream value to be a non-null String.
        val topic = value as String
        val update = impl.parseUpdate(topic)
        collector.emit(update)
    }
}
