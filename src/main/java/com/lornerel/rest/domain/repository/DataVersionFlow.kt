/*
 * Maps a flow of device states to their data version strings, emitting one nullable value per
 * upstream state, in order.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class DataVersionFlow(private val upstream: Flow<NightlightDevice.State>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect { collector.emit(it.dataVersion) }
    }
}
