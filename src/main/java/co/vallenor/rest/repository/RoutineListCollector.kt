/*
 * Adapts a collector of routine lists so it can accept nullable RoutineFetchResult values;
 * RoutineListFlow uses it to unwrap each upstream emission.
 */
package co.vallenor.rest.repository

import app.routine.BaseRoutine
import kotlinx.coroutines.flow.FlowCollector

public class RoutineListCollector(
    private val collector: FlowCollector<List<BaseRoutine>>,
) : FlowCollector<RoutineFetchResult?> {
    // Skips empty results and rethrows fetch failures; only routine lists are forwarded.
    override suspend fun emit(value: RoutineFetchResult?) {
        when (value) {
            is RoutineFetchResult.Failure -> throw ObvaLorDataManagement.RoutineFetchFailure(value.error)
            is RoutineFetchResult.Success -> value.routines
            // Empty and null both become null, so the ?.let below skips emitting; a Failure throws
            // before anything is emitted and ends collection.
            RoutineFetchResult.Empty,
            null,
                -> null
        }?.let { collector.emit(it) }
    }
}
