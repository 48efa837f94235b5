/*
 * Maps each component request to the container of the first variant entry with the same component
 * id, or else to a placeholder keyed by the source id.
 */
package co.vallenor.rest.repository.library

import h5.ComponentRequest
import kotlinx.coroutines.flow.FlowCollector
import u5.ContainerPlaceholder
import u5.ContainerResult
import u5.PersonalizationVariantSource

class LibraryPersonalizationVariantCollector(
    private val downstream: FlowCollector<ContainerResult>,
    private val content: PersonalizationVariantSource
) : FlowCollector<ComponentRequest> {
    override suspend fun emit(value: ComponentRequest) {
        val entry = content.variantData?.entries?.firstOrNull { entry ->
            entry.componentId == value.id
        }
        // Null variant data and a missing match both yield the placeholder, so each request emits
        // exactly one result.
        downstream.emit(
            entry?.container ?: ContainerPlaceholder(
                content.id
            )
        )
    }
}
