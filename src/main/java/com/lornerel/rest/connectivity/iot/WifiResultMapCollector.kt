package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.domain.protocol.ble.Json
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [FlowCollector] of [Json] that maps the input from
 * a JSON string to a Json object
 *
 * @param collector The wrapped [FlowCollector]
 * @param manager IoT manager to perform data conversion
 */
internal class WifiResultMapCollector constructor(
    private val collector: FlowCollector<Json>,
    private val manager: IoTDeviceManager<*, *>
) : FlowCollector<String> {
    /**
     * Use the manager to map the JSON String to a Json object
     *
     * @param value The JSON String
     */
    override suspend fun emit(value: String) {
        // Every string is converted and emitted, and none is skipped. An exception from toJson
        // propagates out of emit to the collecting caller.
        collector.emit(manager.toJson(value))
    }
}
