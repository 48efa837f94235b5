/*
 * Passes on only Json messages whose payload is non-null and drops the rest, so downstream can see
 * fewer items than the source.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

import kotlinx.coroutines.flow.FlowCollector

internal class PayloadFilterCollector(
    private val collector: FlowCollector<Json>,
) : FlowCollector<Json> {
    override suspend fun emit(value: Json) {
        if (value.payload != null) {
            collector.emit(value)
        }
    }
}
