/*
 * Cold Flow of sound states: collect runs source through SoundStateCollector, and each call starts
 * an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.SoundState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundStateFlow(
    private val source: Flow<CombinedState>
) : Flow<SoundState> {

    override suspend fun collect(collector: FlowCollector<SoundState>) {
        source.collect(
            SoundStateCollector(collector)
        )
    }
}
