package co.vallenor.rest.repository

import co.vallenor.rest.domain.model.data.ObvaLor2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect wraps the caller's collector in a new RoutineListCollector, so a fetch Failure is
 * thrown to that collector.
 */
public class RoutineListFlow(
    private val source: Flow<RoutineFetchResult?>,
) : Flow<List<ObvaLor2>> {
    override suspend fun collect(collector: FlowCollector<List<ObvaLor2>>) {
        source.collect(RoutineListCollector(collector))
    }
}
