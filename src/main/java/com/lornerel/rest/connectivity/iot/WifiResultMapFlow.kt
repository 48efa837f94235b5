package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.domain.protocol.ble.Json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [Flow] of JSON strings that maps each
 * string to a [Json] object
 *
 * @param upstream The wrapped [Flow]
 * @param manager IoT manager to perform data conversion
 */
internal class WifiResultMapFlow(
    private val upstream: Flow<String>,
    private val manager: IoTDeviceManager<*, *>
) : Flow<Json> {
    /**
     * Map each JSON String to a [Json] object
     *
     * @param collector The [FlowCollector] to pass the mapped [Json] to
     */
    override suspend fun collect(collector: FlowCollector<Json>) {
        // Mapping runs per element inside the upstream collection. So toJson runs in the
        // collecting coroutine's context, once per string.
        upstream.collect(WifiResultMapCollector(collector, manager))
    }
}
