/*
 * Turns a player-state flow into a flow of playback states: each collect runs the source once and
 * forwards every emission's state through StateMappingCollector.
 */
package app.evvavik.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.media.MediaPlayerManager.PlaybackState
import app.media.MediaPlayerManager.PlayerState

class MappedStateFlow(private val source: Flow<PlayerState>) : Flow<PlaybackState> {
    override suspend fun collect(collector: FlowCollector<PlaybackState>) {
        source.collect(StateMappingCollector(collector))
    }
}
