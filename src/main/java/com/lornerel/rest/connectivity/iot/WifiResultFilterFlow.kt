package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.domain.protocol.ble.Json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [Flow] of [Json] that filters out
 * json objects without wifi networks before forwarding to a subscriber
 *
 * @param upstream The wrapped [Flow]
 */
internal class WifiResultFilterFlow(private val upstream: Flow<Json>) : Flow<Json> {
    /**
     * Uses an implementation of [FlowCollector] that removes values without wifi networks,
     * then wraps the given [FlowCollector] and passes the filtered [Json] object
     *
     * @param collector The [FlowCollector] to pass the filtered [Json] objects to
     */
    override suspend fun collect(collector: FlowCollector<Json>) {
        // Each collect call wraps its subscriber in its own filtering collector. Upstream
        // exceptions and cancellation pass through unchanged.
        upstream.collect(WifiResultFilterCollector(collector))
    }
}
