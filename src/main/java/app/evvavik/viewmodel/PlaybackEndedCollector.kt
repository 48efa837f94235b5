/*
 * Stops the view model when a collected playback state is ENDED and ignores every other state.
 */
package app.evvavik.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.media.MediaPlayerManager.PlaybackState

class PlaybackEndedCollector(private val viewModel: EvvaVikRemoteViewModel) : FlowCollector<PlaybackState> {
    override suspend fun emit(value: PlaybackState) {
        if (value == PlaybackState.ENDED) {
            viewModel.stop()
        }
    }
}
