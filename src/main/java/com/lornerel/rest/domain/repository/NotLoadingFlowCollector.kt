/*
 * Forwards to the wrapped collector only resources whose isLoading() is false, so anything
 * collected through it skips loading states and keeps the rest in order.
 */
package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import kotlinx.coroutines.flow.FlowCollector

internal class NotLoadingFlowCollector(
    private val collector: FlowCollector<Resource<List<ObvaLor>>>
) : FlowCollector<Resource<List<ObvaLor>>> {
    override suspend fun emit(value: Resource<List<ObvaLor>>) {
        if (!value.isLoading()) {
            collector.emit(value)
        }
    }
}
