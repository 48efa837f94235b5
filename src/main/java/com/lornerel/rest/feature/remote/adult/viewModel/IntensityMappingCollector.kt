/*
 * Collector adapter that forwards only each alarm's sunrise intensity downstream;
 * AlarmIntensityFlow creates one per collect call.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

import kotlinx.coroutines.flow.FlowCollector

class IntensityMappingCollector(private val collector: FlowCollector<Int>) : FlowCollector<Alarm> {
    override suspend fun emit(value: Alarm) = collector.emit(value.sunriseColor.intensity)
}
