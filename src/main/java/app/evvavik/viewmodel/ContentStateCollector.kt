/*
 * Reduces each combined device state to the sound content being played, and emits null whenever
 * nothing is playing.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector

class ContentStateCollector(
    private val collector: FlowCollector<SoundContent2?>
) : FlowCollector<DeviceState.CombinedState> {
    override suspend fun emit(value: DeviceState.CombinedState) {
        collector.emit(
            if (value.playingState != null) {
                value.soundState?.soundContent
            } else {
                null
            }
        )
    }
}
