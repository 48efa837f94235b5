/*
 * Supplies a flow of the playing step sound, which PlaybackItemCollector derives from nightlight
 * device states using the view model's repository.
 */
package app.evvavik.viewmodel

import app.routine.StepSound2
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlaybackItemFlow(
    private val source: Flow<NightlightDeviceState>,
    private val viewModel: EvvaVikRemoteViewModel,
) : Flow<StepSound2?> {
    override suspend fun collect(collector: FlowCollector<StepSound2?>) {
        source.collect(PlaybackItemCollector(collector, viewModel))
    }
}
