/*
 * Translates each nightlight device state into optional play-next information and resolves the
 * queued sound through the view model's content repository. A state without playNext yields null;
 * otherwise the enabled flag is kept.
 */
package app.evvavik.viewmodel

import app.evvavik.viewmodel.EvvaVikRemoteViewModel.PlayNextInfo
import co.vallenor.rest.domain.model.SoundContent2
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

class PlayNextCollector(
    private val collector: FlowCollector<PlayNextInfo?>,
    private val viewModel: EvvaVikRemoteViewModel
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        collector.emit(
            value.playNext?.run {
                PlayNextInfo(
                    enabled,
                    sound?.id?.toLong()?.let {
                        // The lookup runs on every emission, and any result that is not a
                        // SoundContent2 becomes null.
                        viewModel.contentRepository.getContentById(it) as? SoundContent2
                    }
                )
            }
        )
    }
}
