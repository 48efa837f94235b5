/*
 * Cold Flow of toddler lock states: collect runs source through ToddlerLockStateCollector, and
 * each call starts an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.ToddlerLockState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ToddlerLockStateFlow(
    private val source: Flow<CombinedState>
) : Flow<ToddlerLockState> {

    override suspend fun collect(collector: FlowCollector<ToddlerLockState>) {
        source.collect(
            ToddlerLockStateCollector(collector)
        )
    }
}
