/*
 * Turns a stream of component requests into container results by collecting upstream through a
 * variant collector bound to the downstream collector and one variant source.
 */
package co.vallenor.rest.repository.library

import h5.ComponentRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import u5.ContainerResult
import u5.PersonalizationVariantSource

class LibraryPersonalizationVariantFlow(
    private val upstream: Flow<ComponentRequest>,
    private val content: PersonalizationVariantSource
) : Flow<ContainerResult> {
    override suspend fun collect(collector: FlowCollector<ContainerResult>) {
        upstream.collect(
            LibraryPersonalizationVariantCollector(
                collector,
                content
            )
        )
    }
}
