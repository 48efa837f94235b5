/*
 * Collector adapter that forwards only each alarm's sound volume; AlarmVolumeFlow wraps its
 * collector in one.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

import kotlinx.coroutines.flow.FlowCollector

class VolumeMappingCollector(private val collector: FlowCollector<Int>) : FlowCollector<Alarm> {
    override suspend fun emit(value: Alarm) = collector.emit(value.alarmSound.volume)
}
