/*
 * Presents a flow of nullable fetch results as a flow of routine lists by wrapping each downstream
 * collector in RoutineListCollector.
 */
package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class RoutineListFlow(
    private val source: Flow<RoutineFetchResult?>,
) : Flow<List<BaseRoutine>> {
    override suspend fun collect(collector: FlowCollector<List<BaseRoutine>>) {
        // Each collect call starts a fresh collection of source.
        source.collect(RoutineListCollector(collector))
    }
}
