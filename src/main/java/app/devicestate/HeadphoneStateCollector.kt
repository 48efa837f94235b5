package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.HeadphonesState
import kotlinx.coroutines.flow.FlowCollector

class HeadphoneStateCollector(
    private val collector: FlowCollector<HeadphonesState>
) : FlowCollector<CombinedState> {

    /**
     * Forwards headphoneState when the source state has one; states without it emit nothing.
     */
    override suspend fun emit(value: CombinedState) {
        value.headphoneState?.let { collector.emit(it) }
    }
}
