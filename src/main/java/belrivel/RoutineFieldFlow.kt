/*
 * Adapts an untyped flow into a flow of TypeKeyedMap<RoutineField> by collecting the source
 * through a RoutineFieldsCollector that is built for each collect call and wraps the downstream
 * collector.
 */
package belrivel

import com.lornerel.rest.feature.remote.viewModel.RoutineField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import util.typemap.TypeKeyedMap

internal class RoutineFieldFlow(
    private val flow: Flow<*>,
    private val viewModel: BelriVelViewModel
) : Flow<TypeKeyedMap<RoutineField>> {
    override suspend fun collect(collector: FlowCollector<TypeKeyedMap<RoutineField>>) {
        val mappingCollector = RoutineFieldsCollector(collector, viewModel)
        flow.collect(mappingCollector)
    }
}
