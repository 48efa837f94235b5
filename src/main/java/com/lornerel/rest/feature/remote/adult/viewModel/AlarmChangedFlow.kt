/*
 * Presents an alarm flow as a flow of changed flags. Each collect call collects the source again
 * through an AlarmChangedCollector bound to the same view model.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlarmChangedFlow(
    private val source: Flow<Alarm>,
    private val model: EditAlarmRoutineViewModel
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            AlarmChangedCollector(
                collector = collector,
                model = model
            )
        )
    }

}
