/*
 * Timestamped event carrying only its creation time, defaulting to now.
 */
package co.vallenor.rest.domain.device.state

data class AlreViaSaved(
    override val createdTime: kotlinx.datetime.Instant = kotlinx.datetime.Clock.System.now(),
): Timestamped
