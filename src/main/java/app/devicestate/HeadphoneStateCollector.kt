package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.HeadphonesState
import kotlinx.coroutines.flow.FlowCollector

class HeadphoneStateCollector(
    private val collector: FlowCollector<HeadphonesState>
) : FlowCollector<CombinedState> {

    /**
     * Forwards headphoneState unconditionally, so there is exactly one emission per source state.
     */
    override suspend fun emit(value: CombinedState) {
        collector.emit(value.headphoneState)
    }
}
