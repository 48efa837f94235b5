/*
 * Turns a flow of NightlightDevice.State into a flow of Playing values by collecting upstream
 * through PowerOffAwaitMapCollector, and does so only once collect is called.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PowerOffAwaitMap(
    private val flow: Flow<NightlightDevice.State>
)
    : Flow<Playing> {
        override suspend fun collect(
            collector: FlowCollector<Playing>
        ) = flow.collect(collector = PowerOffAwaitMapCollector(collector = collector))
}
