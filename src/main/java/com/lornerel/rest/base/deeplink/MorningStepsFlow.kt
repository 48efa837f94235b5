/*
 * Routes every collection of the source through MorningStepsCollector, so downstream collectors
 * never receive an empty MorningRoutine list.
 */
package com.lornerel.rest.base.deeplink

import app.routine.MorningRoutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MorningStepsFlow(private val source: Flow<List<MorningRoutine>>) : Flow<List<MorningRoutine>> {
    override suspend fun collect(collector: FlowCollector<List<MorningRoutine>>) {
        source.collect(MorningStepsCollector(collector))
    }
}
