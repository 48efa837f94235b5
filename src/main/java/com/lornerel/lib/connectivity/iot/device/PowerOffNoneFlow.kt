/*
 * Narrows a flow of playing modes to NONE values by sending each collection through
 * PowerOffNoneCollector, keeping upstream order.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PowerOffNoneFlow(
    private val upstream: Flow<Playing>,
) : Flow<Playing> {
    override suspend fun collect(collector: FlowCollector<Playing>) {
        upstream.collect(PowerOffNoneCollector(collector))
    }
}
