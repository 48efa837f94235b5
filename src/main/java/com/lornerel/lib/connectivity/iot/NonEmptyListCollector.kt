/*
 * Passes a list on to the wrapped collector only if it has at least one element, and drops empty
 * lists without notice.
 */
package com.lornerel.lib.connectivity.iot

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyListCollector<T>(private val collector: FlowCollector<List<T>>): FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        if(value.isNotEmpty()) {
           collector.emit(value)
        }
    }
}
