/*
 * Turns a string flow into a Json flow by wrapping each downstream collector in a
 * JsonReadCollector that parses through the manager.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class JsonReadFlow(private val upstream: Flow<String>, private val manager: BleDeviceConnectionManager) : Flow<Json> {
    override suspend fun collect(collector: FlowCollector<Json>) = upstream.collect(JsonReadCollector(collector, manager))
}
