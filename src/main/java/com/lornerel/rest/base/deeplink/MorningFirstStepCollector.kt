/*
 * Forwards only the first MorningRoutine of each emitted list to the wrapped collector, unchanged
 * and in order.
 */
package com.lornerel.rest.base.deeplink

import app.routine.MorningRoutine
import kotlinx.coroutines.flow.FlowCollector

internal class MorningFirstStepCollector(
    private val collector: FlowCollector<MorningRoutine>
) : FlowCollector<List<MorningRoutine>> {
    override suspend fun emit(value: List<MorningRoutine>) {
        // An empty list makes first() throw NoSuchElementException, so incoming lists must be
        // non-empty.
        collector.emit(value.first())
    }
}
