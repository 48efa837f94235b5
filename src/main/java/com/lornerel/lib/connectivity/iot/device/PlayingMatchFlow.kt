/*
 * Filters a device state flow lazily: each collect wraps the caller's collector in
 * PlayingMatchCollector, so nothing runs until the flow is collected, and matches keep their
 * upstream order.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlayingMatchFlow(
    private val upstream: Flow<NightlightDeviceState>,
    private val soundContentId: Long?,
) : Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        upstream.collect(PlayingMatchCollector(collector, soundContentId))
    }
}
