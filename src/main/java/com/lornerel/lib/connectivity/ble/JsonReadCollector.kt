/*
 * Parses each incoming string with the manager's parseJson and forwards the resulting Json to the
 * wrapped collector.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.flow.FlowCollector

class JsonReadCollector(private val collector: FlowCollector<Json>, private val manager: BleDeviceConnectionManager) : FlowCollector<String> {
    override suspend fun emit(value: String) = collector.emit(manager.parseJson(value))
}
