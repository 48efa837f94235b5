/*
 * Wraps a single kotlin.time.Duration as a Request2, printed as Request(duration=...).
 */
package app.bluetooth.protocol

import kotlin.time.Duration

data class DurationRequest(val duration: Duration): Request2 {
    override fun toString(): String = "Request(duration=$duration)"
}
