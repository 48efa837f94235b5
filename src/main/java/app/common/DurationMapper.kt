/*
 * Turns a DurationType plus a seconds count into a PlaybackDuration; durationSecs is read only in
 * the finite branch.
 */
package app.common

import app.routine.DurationType

fun toDuration(until: DurationType, durationSecs: Int): PlaybackDuration = when (until) {
    DurationType.UNTIL_TRACK_ENDS -> PlaybackDuration.TrackEndDuration
    DurationType.INDEFINITE -> PlaybackDuration.IndefiniteDuration
    // UNKNOWN is treated like DURATION, so UNKNOWN with 30 gives FiniteDuration(30).
    DurationType.UNKNOWN,
    DurationType.DURATION,
        -> PlaybackDuration.FiniteDuration(durationSecs)
}
