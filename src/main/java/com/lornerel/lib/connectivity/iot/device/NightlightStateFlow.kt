/*
 * Wraps a device state flow so that each collection goes through NightlightStateCollector, which
 * casts every upstream value and forwards it in order.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NightlightStateFlow(
    private val upstream: Flow<NightlightDeviceState>,
) : Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        upstream.collect(NightlightStateCollector(collector))
    }
}
