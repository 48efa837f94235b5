/*
 * Scan request with a result limit, a kotlin.time Duration timeout and an optional nameMatch
 * string; a null nameMatch prints as null.
 */
package app.bluetooth.protocol

import kotlin.time.Duration

data class ScanRequest2(
    val limit: Int,
    val timeout: Duration,
    val nameMatch: String?
) : Request2 {
    override fun toString(): String = "Request(limit=$limit, timeout=$timeout, nameMatch=$nameMatch)"
}
