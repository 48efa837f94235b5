/*
 * Casts each value to Playing and passes it on only when it equals NONE, dropping every other
 * mode.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.FlowCollector

internal class PowerOffNoneCollector<T>(
    private val downstream: FlowCollector<Playing>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        if (value as Playing == Playing.NONE) {
            downstream.emit(value)
        }
    }
}
