package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import library.LibraryPage
import library.PageContainer

// Re-emits the container each time any of its page flows produces a new value.
private suspend fun FlowCollector<PageContainer>.LoadLibraryPageContainersFlatMapLatest(
    container: PageContainer,
    forPages: List<Flow<LibraryPage>>,
) {
    // Nothing is emitted until every page flow has produced a value; pages keep forPages order,
    // not arrival order.
    emitAll(
        combine(forPages) { pages ->
            container.copy(pages = pages.toList())
        },
    )
}
