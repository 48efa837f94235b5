package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [Flow] of [Log]s that filters empty
 * lists before forwarding to a subscriber
 *
 * @param upstream The wrapped [Flow]
 */
internal class LaunchLogsFilterFlow(private val upstream: Flow<List<Log>>) : Flow<List<Log>> {
    /**
     * Uses an implementation of [FlowCollector] that removes empty
     * [List]s of [Log]s, then wraps the given [FlowCollector]
     * and passes the filtered list of [Log]s to it.
     *
     * @param collector The [FlowCollector] to pass the filtered [List]s of [Log]s to
     */
    override suspend fun collect(collector: FlowCollector<List<Log>>) {
        // Each collect call wraps its own subscriber, so nothing is shared between collections.
        // Upstream exceptions and cancellation propagate unchanged.
        upstream.collect(LaunchLogsFilterCollector(collector))
    }
}
