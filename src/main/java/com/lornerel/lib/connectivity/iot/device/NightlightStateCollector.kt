/*
 * Adapts a collector of device states to accept nullable values by casting each value and passing
 * it on unchanged.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class NightlightStateCollector<T>(
    private val downstream: FlowCollector<NightlightDeviceState>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        downstream.emit(value as NightlightDeviceState)
    }
}
