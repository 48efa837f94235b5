/*
 * Wraps a content-list flow so that collecting it emits one recently played container per upstream
 * list, built by a collector that carries the given id and component data.
 */
package co.vallenor.rest.repository.library

import co.vallenor.rest.domain.model.Content2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import u5.ComponentData
import u5.RecentlyPlayedContainer

class RecentlyPlayedFlow(
    private val upstream: Flow<List<Content2>>,
    private val id: String,
    private val component: ComponentData
) : Flow<RecentlyPlayedContainer> {

    override suspend fun collect(collector: FlowCollector<RecentlyPlayedContainer>) {
        upstream.collect(
            RecentlyPlayedCollector(
                collector, id, component
            )
        )
    }
}
