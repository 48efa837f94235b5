/*
 * Maps each alarm to the view model's sunrise start time text and forwards that text to the
 * wrapped collector.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.FlowCollector

class SunriseStartTimeMessageCollector(
    private val collector: FlowCollector<String>,
    private val model: EditAlarmRoutineViewModel
) : FlowCollector<Alarm> {
    override suspend fun emit(value: Alarm) {
        collector.emit(model.getSunriseStartTimeMessage(value))
    }
}
