package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * App state events about playback on the device, created now unless given a time.
 */
sealed class AppStateUpdate(override val createdTime: Instant = Clock.System.now()) : Timestamped {
    /** A pause (or resume, when [paused] is false) request did not reach the device. */
    data class Paused(val paused: Boolean) : AppStateUpdate()
}
