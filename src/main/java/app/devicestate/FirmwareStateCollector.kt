/*
 * Forwards firmwareState from each CombinedState downstream. A state whose firmwareState is null
 * produces no emission, so the output can be shorter than the input.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.FirmwareState
import kotlinx.coroutines.flow.FlowCollector

class FirmwareStateCollector(
    private val collector: FlowCollector<FirmwareState>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.firmwareState
            ?.let { collector.emit(it) }
    }
}
