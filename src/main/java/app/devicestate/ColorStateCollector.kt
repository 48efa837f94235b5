/*
 * Forwards colorState from each CombinedState downstream. States with a null colorState are
 * skipped, so downstream sees only non-null LightColorState values.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.LightColorState
import kotlinx.coroutines.flow.FlowCollector

class ColorStateCollector(
    private val collector: FlowCollector<LightColorState>,
) : FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.colorState
            ?.let { collector.emit(it) }
    }
}
