/*
 * Turns a flow of Routine2 lists into a flow of their first elements by wrapping each collector in
 * UnwindFirstStepCollector.
 */
package com.lornerel.rest.base.deeplink

import app.routine.Routine2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnwindFirstStepFlow(private val source: Flow<List<Routine2>>) : Flow<Routine2> {
    override suspend fun collect(collector: FlowCollector<Routine2>) {
        source.collect(UnwindFirstStepCollector(collector))
    }
}
