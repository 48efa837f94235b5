/*
 * Forwards powerState from each CombinedState downstream. A state whose powerState is null
 * produces no emission, so the output can be shorter than the input.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.PowerState
import kotlinx.coroutines.flow.FlowCollector

class PowerStateCollector(
    private val collector: FlowCollector<PowerState>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.powerState
            ?.let {
                collector.emit(it)
            }
    }
}
