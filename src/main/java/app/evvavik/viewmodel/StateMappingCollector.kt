/*
 * Forwards each player state to the wrapped collector as only its playback state field and drops
 * the rest.
 */
package app.evvavik.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import app.media.MediaPlayerManager.PlaybackState
import app.media.MediaPlayerManager.PlayerState

class StateMappingCollector(private val collector: FlowCollector<PlaybackState>) : FlowCollector<PlayerState> {
    override suspend fun emit(value: PlayerState) {
        collector.emit(value.state)
    }
}
