/*
 * Adapts a flow of nullable library item lists into a flow of library components, passing each
 * upstream list through a collector bound to the given component data.
 */
package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import p5.LibraryItem
import u5.ComponentData
import u5.LibraryComponent

class TuckInComponentFlow(
    private val upstream: Flow<List<LibraryItem?>>,
    private val component: ComponentData
) : Flow<LibraryComponent> {
    override suspend fun collect(collector: FlowCollector<LibraryComponent>) {
        upstream.collect(
            TuckInComponentCollector(
                collector,
                component
            )
        )
    }
}
