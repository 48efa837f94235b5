/*
 * Forwards soundState from each CombinedState downstream. States with a null soundState are
 * skipped, so downstream receives only non-null SoundState values.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.SoundState
import kotlinx.coroutines.flow.FlowCollector

class SoundStateCollector(
    private val collector: FlowCollector<SoundState>
): FlowCollector<CombinedState> {

    override suspend fun emit(value: CombinedState) {
        value.soundState
            ?.let { collector.emit(it) }
    }
}
