/*
 * Forwards only volume values equal to EvvaVikDeviceManager.maxVolume downstream and drops any
 * other volume.
 */
package app.device.connectivity

import kotlinx.coroutines.flow.FlowCollector

class VolumeMatchCollector(private val downstream: FlowCollector<Int>) :
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value == EvvaVikDeviceManager.maxVolume) {
            downstream.emit(value)
        }
    }
}
