/*
 * Each collect call wraps the downstream collector in a new SpecialFilterCollector and collects
 * the source through it, so filtering is applied separately for every collector.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the states that are initialized.
 */
class SpecialFilterFlow(
    private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>
) : Flow<EditKidSingleStepRoutineSupport.InternalEditedState> {

    /**
     * No state is kept between items or between collectors.
     */
    override suspend fun collect(collector: FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState>) =
        source.collect(SpecialFilterCollector(collector))
}
