package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] that forwards the [PlayNext] value of each [NightlightDeviceState]
 * to [collector].
 */
internal class WritePlayNextCollector(
    private val collector: FlowCollector<PlayNext>,
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        // Every state is forwarded, so repeated playNext values reach collector again; nothing is
        // deduplicated.
        collector.emit(value.playNext)
    }
}
