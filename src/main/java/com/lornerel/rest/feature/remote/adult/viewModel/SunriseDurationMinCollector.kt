/*
 * For each alarm received, forwards the minutes from getSunriseDurationMin to the wrapped integer
 * collector.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.util.getSunriseDurationMin
import kotlinx.coroutines.flow.FlowCollector

class SunriseDurationMinCollector(
    private val collector: FlowCollector<Int>
) : FlowCollector<Alarm> {
    override suspend fun emit(value: Alarm) {
        collector.emit(value.getSunriseDurationMin())
    }
}
