/*
 * Filters a flow of log lists through NonEmptyLogsCollector, so downstream collectors never
 * receive an empty list.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyLogsFlow(private val upstream: Flow<List<Log>>) : Flow<List<Log>> {
    override suspend fun collect(collector: FlowCollector<List<Log>>) = upstream.collect(NonEmptyLogsCollector(collector))
}
