package app.device.connectivity

import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collector that selects states with a non-null [sound] volume and emits that volume. */
private class VolumeMatchCollector(private val collector: FlowCollector<Int>) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        // States with no sound or no volume are skipped, so a later drop or first counts only
        // states that carry a volume.
        value.sound?.volume?.let { collector.emit(it) }
    }
}

/** Flow of the volumes picked out of [upstream] by [VolumeMatchCollector]. */
internal class VolumeMatchFlow(private val upstream: Flow<NightlightDeviceState>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(VolumeMatchCollector(collector))
    }
}
