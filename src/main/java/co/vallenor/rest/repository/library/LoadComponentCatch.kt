package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.FlowCollector
import library.ContainerPlaceholder
import library.ContainerResult

// A component that fails to load is replaced by an empty placeholder.
private suspend fun LoadComponentCatch(
    collector: FlowCollector<ContainerResult>,
    throwable: Throwable,
) {
    // The throwable is ignored, and a single placeholder is emitted in its place.
    collector.emit(ContainerPlaceholder(""))
}
