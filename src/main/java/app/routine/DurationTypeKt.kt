/*
 * Converts a playback duration to its duration kind; any finite length maps to DURATION, whatever
 * its seconds.
 */
package app.routine

import app.common.PlaybackDuration

fun PlaybackDuration.toDurationType(): DurationType = when(this) {
    is PlaybackDuration.FiniteDuration -> DurationType.DURATION
    PlaybackDuration.IndefiniteDuration -> DurationType.INDEFINITE
    PlaybackDuration.TrackEndDuration -> DurationType.UNTIL_TRACK_ENDS
}
