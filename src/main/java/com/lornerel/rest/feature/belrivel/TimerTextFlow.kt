/*
 * Maps an upstream flow of remaining milliseconds to countdown text through a new
 * TimerTextCollector for each collection.
 */
package com.lornerel.rest.feature.belrivel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimerTextFlow(
    private val upstream: Flow<Long>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(TimerTextCollector(collector))
    }
}
