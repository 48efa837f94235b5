/*
 * Exposes a device-state flow as a flow of volumes by collecting the source through a
 * VolumeStateCollector on each collect call.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import device.state.NightlightDeviceState

class VolumeStateFlow(private val source: Flow<NightlightDeviceState>) :
    Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(VolumeStateCollector(collector))
    }
}
