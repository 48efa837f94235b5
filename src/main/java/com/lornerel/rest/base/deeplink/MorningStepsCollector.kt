/*
 * Passes each MorningRoutine list straight through to the wrapped collector, so [a, b] emits [a,
 * b] while [] emits nothing.
 */
package com.lornerel.rest.base.deeplink

import app.routine.MorningRoutine
import kotlinx.coroutines.flow.FlowCollector

internal class MorningStepsCollector(
    private val collector: FlowCollector<List<MorningRoutine>>
) : FlowCollector<List<MorningRoutine>> {
    // Skips empty lists.
    override suspend fun emit(value: List<MorningRoutine>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
