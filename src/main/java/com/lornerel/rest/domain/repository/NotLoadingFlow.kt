package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the resources of the source flow that are not loading
internal class NotLoadingFlow(
    private val source: Flow<Resource<List<ObvaLor>>>
) : Flow<Resource<List<ObvaLor>>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<Resource<List<ObvaLor>>>) {
        // Every collect runs the source again, with loading resources dropped before they reach
        // the collector.
        source.collect(NotLoadingFlowCollector(collector))
    }
}
