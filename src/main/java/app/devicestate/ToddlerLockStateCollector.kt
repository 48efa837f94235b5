/*
 * Forwards toddlerLockState from each CombinedState downstream. A state whose toddlerLockState is
 * null produces no emission, so the output can be shorter than the input.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.ToddlerLockState
import kotlinx.coroutines.flow.FlowCollector

class ToddlerLockStateCollector(
    private val collector: FlowCollector<ToddlerLockState>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.toddlerLockState
            ?.let { collector.emit(it) }
    }
}
