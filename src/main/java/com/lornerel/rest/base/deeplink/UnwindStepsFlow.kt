/*
 * Wraps every downstream collector in UnwindStepsCollector, giving a flow of Routine2 lists from
 * which empty lists are removed.
 */
package com.lornerel.rest.base.deeplink

import app.routine.Routine2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UnwindStepsFlow(private val source: Flow<List<Routine2>>) : Flow<List<Routine2>> {
    override suspend fun collect(collector: FlowCollector<List<Routine2>>) {
        source.collect(UnwindStepsCollector(collector))
    }
}
