/*
 * Cold Flow of light colour states: collect runs source through ColorStateCollector, and each call
 * starts an independent collection of source.
 */
package app.devicestate

import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.LightColorState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ColorStateFlow(
    private val source: Flow<CombinedState>
) : Flow<LightColorState> {

    override suspend fun collect(collector: FlowCollector<LightColorState>) {
        source.collect(
            ColorStateCollector(collector)
        )
    }
}
