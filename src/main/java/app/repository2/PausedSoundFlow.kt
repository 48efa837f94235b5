/*
 * Adapts a flow of stored paused-sound DTOs into a flow of domain PausedSound values. Collecting
 * it collects upstream through a wrapping collector that copies trackId and channelId into a
 * PausedSound and passes null through as null.
 */
package app.repository2

import app.dto.PausedSoundDto
import co.vallenor.rest.domain.model.PausedSound
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PausedSoundFlow(
    private val upstream: Flow<PausedSoundDto?>
) : Flow<PausedSound?> {

    override suspend fun collect(collector: FlowCollector<PausedSound?>) {
        // Each call to collect starts its own collection of upstream, with a fresh wrapper around
        // the given collector.
        upstream.collect(PausedSoundCollector(collector))
    }

    private class PausedSoundCollector(
        private val collector: FlowCollector<PausedSound?>
    ) : FlowCollector<PausedSoundDto?> {
        override suspend fun emit(value: PausedSoundDto?) {
            collector.emit(
                value?.let {
                    PausedSound(
                        trackId = it.trackId,
                        channelId = it.channelId
                    )
                }
            )
        }
    }
}
