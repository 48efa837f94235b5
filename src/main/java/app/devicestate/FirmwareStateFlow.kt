/*
 * Cold Flow of firmware states: collect runs source through FirmwareStateCollector, and each call
 * starts an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.FirmwareState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirmwareStateFlow(
    private val source: Flow<CombinedState>
) : Flow<FirmwareState> {

    override suspend fun collect(collector: FlowCollector<FirmwareState>) {
        source.collect(
            FirmwareStateCollector(collector)
        )
    }
}
