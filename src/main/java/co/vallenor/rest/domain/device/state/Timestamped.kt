/*
 * Marks values that carry the instant they were created.
 */
package co.vallenor.rest.domain.device.state

import kotlinx.datetime.Instant

interface Timestamped {
    val createdTime: Instant
}
