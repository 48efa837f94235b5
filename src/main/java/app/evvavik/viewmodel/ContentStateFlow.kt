/*
 * Turns a flow of combined device states into a flow of the currently playing sound content, using
 * ContentStateCollector for each value.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentStateFlow(
    private val source: Flow<DeviceState.CombinedState>,
) : Flow<SoundContent2?> {
    override suspend fun collect(collector: FlowCollector<SoundContent2?>) {
        source.collect(ContentStateCollector(collector))
    }
}
