/*
 * Collector adapter that converts each alarm with toEditAlarm and wraps the result in
 * UIState.Success. Downstream therefore sees only success states from this path.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.model.EditAlarm
import com.lornerel.rest.ui.model.toEditAlarm

import kotlinx.coroutines.flow.FlowCollector

internal class SuccessMappingCollector(
    private val collector: FlowCollector<UIState.Success<EditAlarm>>
) : FlowCollector<Alarm> {

    override suspend fun emit(value: Alarm) = collector.emit(UIState.Success(value.toEditAlarm()))
}
