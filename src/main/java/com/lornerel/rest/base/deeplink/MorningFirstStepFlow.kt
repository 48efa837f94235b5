/*
 * Adapts a flow of MorningRoutine lists into a flow of single routines by wrapping each collector
 * in MorningFirstStepCollector.
 */
package com.lornerel.rest.base.deeplink

import app.routine.MorningRoutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MorningFirstStepFlow(private val source: Flow<List<MorningRoutine>>) : Flow<MorningRoutine> {
    override suspend fun collect(collector: FlowCollector<MorningRoutine>) {
        source.collect(MorningFirstStepCollector(collector))
    }
}
