/*
 * Forwards each non-empty Routine2 list unchanged to the wrapped collector, so [x, y] passes
 * through while an empty list produces no emission.
 */
package com.lornerel.rest.base.deeplink

import app.routine.Routine2
import kotlinx.coroutines.flow.FlowCollector

internal class UnwindStepsCollector(
    private val collector: FlowCollector<List<Routine2>>
) : FlowCollector<List<Routine2>> {
    // Skips empty lists.
    override suspend fun emit(value: List<Routine2>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
