/*
 * Passes the playing field of each received NightlightDevice.State to the wrapped collector
 * unchanged, one output per input, with no filtering or deduplication.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.FlowCollector

class PowerOffAwaitMapCollector(
    private val collector: FlowCollector<Playing>
)
    : FlowCollector<NightlightDevice.State> {
        override suspend fun emit(
            state: NightlightDevice.State
        ) = collector.emit(value = state.playing)
}
