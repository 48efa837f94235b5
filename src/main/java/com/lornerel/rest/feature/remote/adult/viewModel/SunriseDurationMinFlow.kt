/*
 * Turns an alarm flow into a flow of sunrise duration minutes. The source is collected again for
 * every collector, through a SunriseDurationMinCollector.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SunriseDurationMinFlow(
    private val source: Flow<Alarm>
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(
            SunriseDurationMinCollector(
                collector = collector
            )
        )
    }

}
