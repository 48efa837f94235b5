/*
 * Wraps a flow of nullable strings so that collecting it yields shadow updates, each one parsed
 * through the manager by an AcceptedTopicMappedCollector.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AcceptedTopicMappedFlow(
    private val upstream: Flow<String?>,
    private val impl: IoTDeviceManagerImpl<*>
) : Flow<ShadowUpdate<*>?> {
    override suspend fun collect(collector: FlowCollector<ShadowUpdate<*>?>) {
        // Each collect call starts its own collection of the upstream flow.
        upstream.collect(
            AcceptedTopicMappedCollector(
                collector,
                impl
            )
        )
    }
}
