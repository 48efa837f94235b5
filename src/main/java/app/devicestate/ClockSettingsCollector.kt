/*
 * Passes clockSettings from each CombinedState to the downstream collector. A state whose
 * clockSettings is null produces no emission, so the output can be shorter than the input.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.ClockSettingsState
import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import kotlinx.coroutines.flow.FlowCollector

class ClockSettingsCollector(
    private val collector: FlowCollector<ClockSettingsState>
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.clockSettings
            ?.let {
                collector.emit(it)
            }
    }
}
