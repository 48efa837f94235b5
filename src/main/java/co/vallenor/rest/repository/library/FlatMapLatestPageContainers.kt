package co.vallenor.rest.repository.library

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import u5.PageContainer

/*
 * Combines the latest list of container flows into a single list of containers.
 */
internal fun flatMapLatestPageContainers(
    pageFlows: Flow<List<Flow<PageContainer>>>
): Flow<List<PageContainer>> =
    pageFlows.flatMapLatest { flows ->
        PageContainerCombine(flows.toList().toTypedArray())
    }
