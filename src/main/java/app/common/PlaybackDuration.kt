package app.common

import kotlin.time.Duration

sealed class PlaybackDuration {
    /**
     * Non-finite kinds report 0 seconds, so check the type, not this value.
     */
    open val durationSecs: Int get() = 0

    data class Finite(override val durationSecs: Int) : PlaybackDuration() {
        constructor(duration: Duration) : this(duration.inWholeSeconds.toInt())
    }
    data object Indefinite : PlaybackDuration()
    data object TrackEnd : PlaybackDuration()
}
