/*
 * Timestamped audio-connection event; createdTime defaults to now but precedes battery, so pass
 * battery by name.
 */
package co.vallenor.rest.domain.device.state

data class BTAudioDeviceConnected(
    val deviceName: String,
    val initialConnection: Boolean,
    override val createdTime: kotlinx.datetime.Instant = kotlinx.datetime.Clock.System.now(),
    val battery: Float?,
): Timestamped
