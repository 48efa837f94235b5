/*
 * Adapts a flow of edited states into a flow of state-and-content pairs. Each collect call builds
 * a SpecialStepCollector around the downstream collector.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pairs each state with its step content.
 */
class SpecialStepFlow(
    private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
    private val support: EditKidSingleStepRoutineSupport
) : Flow<StepContentPairSupport.StepStateWithContent<EditKidSingleStepRoutineSupport
        .InternalEditedState>> {

    // The support passed in at construction is shared by every collector created here.
    override suspend fun collect(collector: FlowCollector<StepContentPairSupport
        .StepStateWithContent<EditKidSingleStepRoutineSupport.InternalEditedState>>
    ) = source.collect(SpecialStepCollector(collector, support))
}
