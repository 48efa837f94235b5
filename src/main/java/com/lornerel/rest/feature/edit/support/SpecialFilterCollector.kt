/*
 * Forwards a state to the wrapped collector only when isInitialized is true, and drops it
 * otherwise.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.FlowCollector

class SpecialFilterCollector(private val collector: FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState>) :
    FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {

    override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
        // A dropped state produces no emission at all, not a placeholder.
        if (value.isInitialized) {
            collector.emit(value)
        }
    }
}
