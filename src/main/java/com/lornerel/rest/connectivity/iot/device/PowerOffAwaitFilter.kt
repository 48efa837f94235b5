/*
 * Wraps a flow of Playing values so that collecting it sends each upstream value through
 * PowerOffAwaitFilterCollector, which forwards only Playing.NONE.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PowerOffAwaitFilter(
    private val flow: Flow<Playing>
)
    : Flow<Playing> {
        override suspend fun collect(
            collector: FlowCollector<Playing>
        ) = flow.collect(collector = PowerOffAwaitFilterCollector(collector = collector))
}
