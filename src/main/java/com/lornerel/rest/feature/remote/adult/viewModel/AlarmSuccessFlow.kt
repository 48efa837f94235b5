/*
 * Turns an alarm stream into UIState.Success values holding each alarm's EditAlarm form. Upstream
 * errors are not caught here, so they reach the collector unwrapped.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.ui.model.EditAlarm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlarmSuccessFlow(private val upstream: Flow<Alarm>) :
    Flow<UIState.Success<EditAlarm>> {
    override suspend fun collect(collector: FlowCollector<UIState.Success<EditAlarm>>) =
        upstream.collect(SuccessMappingCollector(collector))
}
