/*
 * Merges container flows into one flow of lists that hold each flow's latest value, in array
 * order.
 */
package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import u5.PageContainer

class PageContainerCombine(
    private val flows: Array<Flow<PageContainer>>
) :
    Flow<List<PageContainer>> {
    override suspend fun collect(collector: FlowCollector<List<PageContainer>>) {
        // combine emits its first list only after every flow has emitted at least once.
        combine(
            *flows,
        ) { it.toList() }.collect(collector)
    }

}
