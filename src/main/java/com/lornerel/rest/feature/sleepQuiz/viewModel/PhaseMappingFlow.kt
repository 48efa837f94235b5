/*
 * Exposes a nullable LorvoTixInfo flow as a flow of Phase, mapping each upstream value through
 * PhaseMappingCollector each time it is collected.
 */
package com.lornerel.rest.feature.sleepQuiz.viewModel

import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.lib.domain.model.iot.LorvoTixInfo.Phase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PhaseMappingFlow(
    private val upstream: Flow<LorvoTixInfo?>
) : Flow<Phase> {
    override suspend fun collect(collector: FlowCollector<Phase>) =
        upstream.collect(PhaseMappingCollector(collector))
}
