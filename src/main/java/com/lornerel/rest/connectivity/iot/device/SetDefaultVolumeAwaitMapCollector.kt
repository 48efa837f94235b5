/*
 * Passes the volume of each received NightlightDevice.State to the wrapped collector unchanged,
 * one output per input state, with no filtering.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.FlowCollector

class SetDefaultVolumeAwaitMapCollector(
    private val collector: FlowCollector<Int?>
)
    : FlowCollector<NightlightDevice.State> {
    override suspend fun emit(
        state: NightlightDevice.State
    ) = collector.emit(
        value = state.volume
    )
}
