/*
 * Forwards a device state to the wrapped collector only when that state reports a connection.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

class ConnectedStateCollector(private val collector: FlowCollector<NightlightDeviceState>) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        // Comparing with true drops both false and null.
        if(value.isConnected == true) {
            collector.emit(value)
        }
    }
}
