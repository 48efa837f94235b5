/*
 * Re-emits only the true values from the source flow, in order, and drops false values before they
 * reach the collector.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class FilteredFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { value ->
            value.takeIf { it }?.also {
                collector.emit(it)
            }
        }
    }
}
