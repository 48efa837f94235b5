/*
 * Turns each LorvoTixInfo value into a Phase for the downstream collector, and uses BABY whenever
 * the value or its phase is null.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.lib.domain.model.iot.LorvoTixInfo.Phase

import kotlinx.coroutines.flow.FlowCollector

internal class PhaseMappingCollector(
    private val collector: FlowCollector<Phase>
) : FlowCollector<LorvoTixInfo?> {
    override suspend fun emit(value: LorvoTixInfo?) {
        val phase = value?.phase ?: Phase.BABY
        collector.emit(phase)
    }
}
