/*
 * Maps each upstream device state to its playNext value, emitting nulls too, one output per input
 * state.
 */
package app.device.connectivity

import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Flow of [PlayNext?][PlayNext] values mapped directly from each
 * [device.state.NightlightDeviceState] of [upstream].
 */
internal class PlayNextFlow(
    private val upstream: Flow<NightlightDeviceState>
) : Flow<PlayNext?> {
    override suspend fun collect(collector: FlowCollector<PlayNext?>) {
        // Each emit suspends until the downstream collector handles the value, so states are
        // mapped in arrival order.
        upstream.collect { state -> collector.emit(state.playNext) }
    }
}
