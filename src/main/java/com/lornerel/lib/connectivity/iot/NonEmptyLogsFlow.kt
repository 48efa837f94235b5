/*
 * Wraps a flow of log lists so that each collector sees only non-empty lists. A fresh
 * NonEmptyListCollector filter is created on every collect call.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyLogsFlow(private val flow: Flow<List<Log>>): Flow<List<Log>> {
    override suspend fun collect(collector: FlowCollector<List<Log>>) {
        flow.collect(NonEmptyListCollector(collector))
    }
}
