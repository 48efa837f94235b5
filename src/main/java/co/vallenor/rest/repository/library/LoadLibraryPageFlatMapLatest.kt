package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.distinctUntilChanged
import library.ContainerResult
import library.LibraryPage

// Re-emits the page each time any of its component flows produces a new value.
private suspend fun FlowCollector<LibraryPage>.LoadLibraryPageFlatMapLatest(
    page: LibraryPage,
    forComponents: List<Flow<ContainerResult>>,
) {
    // No page is emitted until every component flow has produced a value; containers keep the
    // order of forComponents.
    emitAll(
        combine(forComponents) { containers ->
            page.copy(containers = containers.toList())
        }.distinctUntilChanged(),
    )
}
