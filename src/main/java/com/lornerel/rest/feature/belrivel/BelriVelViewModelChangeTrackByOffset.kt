/*
 * Steps the current track by an offset, wrapping around the list, and sends it as a routine or
 * sound update.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.rest.analytics.normalize
import co.vallenor.util.extensions.shouldRethrow
import kotlinx.coroutines.flow.first
import logging.AppLogger

internal suspend fun BelriVelViewModel.changeTrackByOffset(offset: Int) {
    val playing = channelPlayingFlow.first() ?: return

    val trackList = playing.tracks

    val currentTrackIndex = trackList.indexOfFirst { it.isCurrent }

    // no track is marked as the current one
    if (currentTrackIndex < 0) return

    try {
        runCatching {
            trackChangeIdle.value = false

            // wraps around the track list
            val currentTrack = trackList[(currentTrackIndex + offset + trackList.size) % trackList.size]

            // With index 0, offset -1 and 5 tracks, the chosen index is (0 - 1 + 5) % 5 = 4, the
            // last track.
            if (playing.type == Playing.ROUTINE && playing.routine != null) {
                callUpdateRoutineTrack(playing, currentTrack)
            } else {
                callUpdatePlaySound(currentTrack)
            }

            callLogUpdateTrack(offset, playing, currentTrack)
        }.normalize().also { result ->
            result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }
        }.onFailure {
            // Only failures that shouldRethrow did not throw again reach here; they are logged and
            // swallowed.
            AppLogger.error(it) { "Unable to update track" }
        }
    } finally {
        // Runs even when an exception is rethrown, so trackChangeIdle never stays false.
        trackChangeIdle.value = true
    }
}
