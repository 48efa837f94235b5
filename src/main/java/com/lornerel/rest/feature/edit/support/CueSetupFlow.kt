/*
 * Turns a flow of step states with content into a flow of CueSetupState. Each collect call wraps
 * its collector in a new CueSetupCollector and collects the source.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.usecase.device.CueSetupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CueSetupFlow(
    private val source: Flow<StepContentPairSupport
    .StepStateWithContent<EditKidSingleStepRoutineSupport.InternalEditedState>>
) : Flow<CueSetupState> {

    /**
     * No mapping work happens until this collect is called.
     */
    override suspend fun collect(collector: FlowCollector<CueSetupState>) =
        source.collect(CueSetupCollector(collector))
}
