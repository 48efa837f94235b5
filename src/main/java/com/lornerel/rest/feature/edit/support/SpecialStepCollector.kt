/*
 * Pairs each incoming edited state with its step content through the support's
 * stepContentPairSupport, and emits the result.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.FlowCollector

class SpecialStepCollector(
    private val collector: FlowCollector<StepContentPairSupport
    .StepStateWithContent<EditKidSingleStepRoutineSupport.InternalEditedState>>,
    private val support: EditKidSingleStepRoutineSupport
) : FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {

    override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
        collector.emit(
            with(support.stepContentPairSupport) {
                // The state is wrapped in a one-element list to fit getCachedStepContents.
                // single() throws if the result is empty or has more than one element.
                getCachedStepContents(listOf(value)).single()
            }
        )
    }
}
