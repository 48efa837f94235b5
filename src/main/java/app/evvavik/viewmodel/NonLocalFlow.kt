/*
 * Exposes a flow of player states as a Boolean flow that NonLocalCollector sets to true whenever
 * listening is not "local".
 */
package app.evvavik.viewmodel

import app.media.MediaPlayerManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonLocalFlow(
    private val source: Flow<MediaPlayerManager.PlayerState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NonLocalCollector(collector))
    }
}
