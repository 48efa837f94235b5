/*
 * Wraps a flow of nightlight device states so that each collector receives only states whose
 * isConnected is true, using ConnectedStateCollector to filter every upstream emission.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedFlow(private val flow: Flow<NightlightDeviceState>) : Flow<NightlightDeviceState> {
    override suspend fun collect(collector: FlowCollector<NightlightDeviceState>) {
        flow.collect(ConnectedStateCollector(collector))
    }
}
