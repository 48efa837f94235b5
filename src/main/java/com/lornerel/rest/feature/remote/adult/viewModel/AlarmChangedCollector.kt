/*
 * Turns each alarm into a flag that is true when there is no alarm id, or when the initial alarm
 * is loaded and the value differs from it.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.FlowCollector

class AlarmChangedCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: EditAlarmRoutineViewModel
) : FlowCollector<Alarm> {
    override suspend fun emit(value: Alarm) {
        collector.emit(
            ((model.initialAlarm != null) && (value != model.initialAlarm)) || (model.alarmId == null)
        )
    }
}
