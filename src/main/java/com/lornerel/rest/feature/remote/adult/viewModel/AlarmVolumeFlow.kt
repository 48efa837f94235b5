/*
 * Exposes an alarm stream as a stream of alarm sound volumes, mapping each alarm through
 * VolumeMappingCollector during collection.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlarmVolumeFlow(private val upstream: Flow<Alarm>) :
    Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) = upstream.collect(VolumeMappingCollector(collector))
}
