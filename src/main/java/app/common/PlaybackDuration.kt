/*
 * Serializable sealed type for how long playback lasts: a count of seconds, indefinitely, or until
 * the track ends; both objects report 0 seconds.
 */
package app.common

import kotlin.time.Duration
import kotlinx.serialization.Serializable

@Serializable
sealed class PlaybackDuration {
    open val seconds: Int get() = 0

    @Serializable
    data class FiniteDuration(override val seconds: Int) : PlaybackDuration() {
        /**
         * Drops the fractional part, so 90.7 seconds becomes 90.
         */
        constructor(duration: Duration) : this(duration.inWholeSeconds.toInt())
    }
    @Serializable
    data object IndefiniteDuration : PlaybackDuration()
    @Serializable
    data object TrackEndDuration : PlaybackDuration()
}
