package app.common

import kotlin.time.Duration

sealed class PlaybackDuration {
    /**
     * Non-finite kinds report 0 seconds, so check the type, not this value.
     */
    open val seconds: Int get() = 0

    data class FiniteDuration(override val seconds: Int) : PlaybackDuration() {
        constructor(duration: Duration) : this(duration.inWholeSeconds.toInt())
    }
    data object IndefiniteDuration : PlaybackDuration()
    data object TrackEndDuration : PlaybackDuration()
}
