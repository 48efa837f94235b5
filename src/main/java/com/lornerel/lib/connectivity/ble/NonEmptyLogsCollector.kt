/*
 * Forwards each log list to the wrapped collector except empty ones, which are dropped without
 * emitting anything.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyLogsCollector(private val collector: FlowCollector<List<Log>>) : FlowCollector<List<Log>> {
    override suspend fun emit(value: List<Log>) {
        if (value.isEmpty()) return
        collector.emit(value)
    }

}
