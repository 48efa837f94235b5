/*
 * Limits a Json flow to messages that carry a payload by collecting the source into a new
 * PayloadFilterCollector on each collect.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PayloadFilterFlow(
    private val source: Flow<Json>,
) : Flow<Json> {
    override suspend fun collect(collector: FlowCollector<Json>) {
        source.collect(PayloadFilterCollector(collector))
    }
}
