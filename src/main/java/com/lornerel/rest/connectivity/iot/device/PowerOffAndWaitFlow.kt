/*
 * Turns a flow of nightlight states into a flow of just their playing value. The mapping runs on
 * each upstream state only while this flow is being collected.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class PowerOffAndWaitFlow(
    private val upstream: Flow<NightlightDevice.State>,
) : Flow<Playing> {
    override suspend fun collect(flow: FlowCollector<Playing>) {
        upstream.map { it.playing }
            .collect(flow)
    }
}
