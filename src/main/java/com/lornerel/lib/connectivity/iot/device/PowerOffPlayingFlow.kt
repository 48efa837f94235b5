/*
 * Turns a device state flow into a flow of playing modes through PowerOffPlayingCollector, and
 * because it is a Flow<Playing>, PowerOffNoneFlow can wrap it.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PowerOffPlayingFlow(
    private val upstream: Flow<NightlightDeviceState>,
) : Flow<Playing> {
    override suspend fun collect(collector: FlowCollector<Playing>) {
        upstream.collect(PowerOffPlayingCollector(collector))
    }
}
