/*
 * Adapts a stream of combined device states into ColorMapper values. Each upstream emission is
 * mapped from its playingState through DeviceStateMapper and is forwarded to the wrapped collector
 * only when a mapping exists.
 */
package com.lornerel.rest.feature.belrivel

import app.device.state.DeviceStateMapper
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import kotlinx.coroutines.flow.FlowCollector

class MappedStateCollector(
    private val collector: FlowCollector<ColorMapper>,
) : FlowCollector<DeviceStateEmitter.CombinedState> {
    override suspend fun emit(value: DeviceStateEmitter.CombinedState) {
        val mapper = value.playingState
            ?.let { state ->
                when (state) {
                    is DeviceState.ConnectedDeviceState -> DeviceStateMapper.fromConnected(state)
                    is DeviceState.DeviceStateOffline -> DeviceStateMapper.fromOffline(state.reason())
                    is DeviceState.DeviceStateConnecting -> null
                }
            }
        // A connecting state or a null playingState yields no mapper, so no emission happens for
        // that upstream value rather than a null being passed on.
        if (mapper != null) collector.emit(mapper)
    }
}
