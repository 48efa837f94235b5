/*
 * A cold Flow that filters an upstream PlayNext flow by the stored criteria. Each collect call
 * starts a new upstream collection, with a fresh MatchingPlayNextCollector wrapped around the
 * caller's collector.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MatchingPlayNextFlow(
    private val upstream: Flow<PlayNext>,
    private val sound: SoundContent?,
    private val enabled: Boolean?,
    private val volume: Int?,
    private val downscaledVolume: Int?,
    private val ignoreVolume: Boolean?,
) : Flow<PlayNext> {

    override suspend fun collect(collector: FlowCollector<PlayNext>) {
        // Non-matching values are dropped silently. Upstream completion or an upstream exception
        // ends this collect.
        upstream.collect(
            MatchingPlayNextCollector(
                downstream = collector,
                sound = sound,
                enabled = enabled,
                volume = volume,
                downscaledVolume = downscaledVolume,
                ignoreVolume = ignoreVolume,
            )
        )
    }
}
