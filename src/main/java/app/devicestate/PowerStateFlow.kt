/*
 * Cold Flow of power states: collect runs source through PowerStateCollector, and each call starts
 * an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PowerState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PowerStateFlow(
    private val source: Flow<CombinedState>
) : Flow<PowerState> {

    override suspend fun collect(collector: FlowCollector<PowerState>) {
        source.collect(
            PowerStateCollector(collector)
        )
    }
}
