package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [FlowCollector] of [Log]s, that emits a value only if it's not empty
 *
 * @param collector The wrapped [FlowCollector]
 */
internal class LaunchLogsFilterCollector(private val collector: FlowCollector<List<Log>>) :
    FlowCollector<List<Log>> {
    /**
     * Remove empty values before emitting to the wrapped [FlowCollector]
     *
     * @param value The [List] of [Log]s
     */
    override suspend fun emit(value: List<Log>) {
        // Empty lists are dropped without any signal. Non-empty lists reach the wrapped collector
        // unchanged and in upstream order.
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
