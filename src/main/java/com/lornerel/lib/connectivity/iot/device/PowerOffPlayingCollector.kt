/*
 * Maps each incoming device state to its playing mode and forwards that, so each state passed
 * through yields one Playing value.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class PowerOffPlayingCollector<T>(
    private val downstream: FlowCollector<Playing>,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        downstream.emit((value as NightlightDeviceState).playing)
    }
}
