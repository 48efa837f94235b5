/*
 * Emits true for each player state whose listenOn value is anything other than "local".
 */
package app.evvavik.viewmodel

import app.media.MediaPlayerManager
import kotlinx.coroutines.flow.FlowCollector

class NonLocalCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<MediaPlayerManager.PlayerState> {
    override suspend fun emit(value: MediaPlayerManager.PlayerState) {
        // The comparison is exact and case-sensitive, so "Local" yields true.
        collector.emit(value.listenOn != "local")
    }
}
