/*
 * Builds a flow of play-next information from nightlight device states, passing the view model so
 * that PlayNextCollector can look up sounds.
 */
package app.evvavik.viewmodel

import app.evvavik.viewmodel.EvvaVikRemoteViewModel.PlayNextInfo
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PlayNextFlow(
    private val source: Flow<NightlightDeviceState>,
    private val viewModel: EvvaVikRemoteViewModel,
) : Flow<PlayNextInfo?> {
    override suspend fun collect(collector: FlowCollector<PlayNextInfo?>) {
        source.collect(PlayNextCollector(collector, viewModel))
    }
}
