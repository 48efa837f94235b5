package com.lornerel.rest.connectivity.iot

import com.lornerel.rest.domain.protocol.ble.Json
import kotlinx.coroutines.flow.FlowCollector

/**
 * A decorator for a [FlowCollector] of [Json], that emits a value only if it has wifi networks
 *
 * @param collector The wrapped [FlowCollector]
 */
internal class WifiResultFilterCollector constructor(private val collector: FlowCollector<Json>) :
    FlowCollector<Json> {
    /**
     * Remove values without wifi networks before emitting to the wrapped [FlowCollector]
     *
     * @param value The mapped [Json] with wifi networking details
     */
    override suspend fun emit(value: Json) {
        // Only a null wifiNetworks is dropped. Any non-null value, whatever it contains, is
        // forwarded unchanged.
        if (value.wifiNetworks != null) {
            collector.emit(value)
        }
    }
}
