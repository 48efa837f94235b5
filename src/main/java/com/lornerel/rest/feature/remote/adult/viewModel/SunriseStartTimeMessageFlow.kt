/*
 * Presents an alarm flow as a flow of sunrise start time strings. Each collect call collects the
 * source again through a SunriseStartTimeMessageCollector bound to the view model.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SunriseStartTimeMessageFlow(
    private val source: Flow<Alarm>,
    private val model: EditAlarmRoutineViewModel
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            SunriseStartTimeMessageCollector(
                collector = collector,
                model = model
            )
        )
    }

}
