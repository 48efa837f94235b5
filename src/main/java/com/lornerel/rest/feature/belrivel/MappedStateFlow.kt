/*
 * Presents an upstream flow of combined device states as a Flow of ColorMapper. Each collect call
 * runs one upstream collection through a new MappedStateCollector.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStateFlow(
    private val upstream: Flow<DeviceStateEmitter.CombinedState>
) : Flow<ColorMapper> {
    override suspend fun collect(collector: FlowCollector<ColorMapper>) {
        upstream.collect(MappedStateCollector(collector))
    }
}
