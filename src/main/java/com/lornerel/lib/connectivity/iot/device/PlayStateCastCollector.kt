package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Casts each received value to [NightlightDeviceState] before forwarding it to [downstream].
 *
 * A value of another type fails with [ClassCastException].
 */
internal class PlayStateCastCollector(
    private val downstream: FlowCollector<NightlightDeviceState>
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // A null value also throws here, since the cast target type is non-nullable.
        downstream.emit(value as NightlightDeviceState)
    }
}
