package app.common

import app.routine.SoundUntilMode

fun toDuration(until: SoundUntilMode, durationSecs: Int): PlaybackDuration = when (until) {
    SoundUntilMode.UNTIL_TRACK_ENDS -> PlaybackDuration.TrackEnd
    SoundUntilMode.INDEFINITE -> PlaybackDuration.Indefinite
    // UNKNOWN is treated like DURATION and uses the given seconds.
    SoundUntilMode.UNKNOWN,
    SoundUntilMode.DURATION,
        -> PlaybackDuration.Finite(durationSecs)
}
