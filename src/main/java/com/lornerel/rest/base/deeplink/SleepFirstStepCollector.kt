/*
 * Emits only the first Routine2 of each incoming list; an empty list makes first() throw.
 */
package com.lornerel.rest.base.deeplink

import app.routine.Routine2
import kotlinx.coroutines.flow.FlowCollector

internal class SleepFirstStepCollector(
    private val collector: FlowCollector<Routine2>
) : FlowCollector<List<Routine2>> {
    override suspend fun emit(value: List<Routine2>) {
        collector.emit(value.first())
    }
}
