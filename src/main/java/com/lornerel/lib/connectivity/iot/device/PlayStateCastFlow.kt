package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that casts each value of [upstream] to [NightlightDeviceState] through [PlayStateCastCollector] and forwards
 * it to the collector.
 *
 * A value of another type fails with [ClassCastException].
 */
internal class PlayStateCastFlow(
    private val upstream: Flow<Any?>
) : Flow<NightlightDeviceState> {

    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        // Each collection wraps the given collector in a new cast collector, so upstream is
        // collected again every time.
        upstream.collect(PlayStateCastCollector(collector))
    }
}
