/*
 * Cold Flow of headphone states: collect routes source through HeadphoneStateCollector, which
 * drops states lacking one. Each collect call starts an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.HeadphonesState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HeadphoneStateFlow(
    private val source: Flow<CombinedState>
) : Flow<HeadphonesState> {

    override suspend fun collect(collector: FlowCollector<HeadphonesState>) {
        source.collect(
            HeadphoneStateCollector(collector)
        )
    }
}
