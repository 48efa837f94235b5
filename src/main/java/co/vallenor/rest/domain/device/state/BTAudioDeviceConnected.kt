package co.vallenor.rest.domain.device.state

/**
 * createdTime has a default but battery after it does not, so positional calls must pass
 * createdTime.
 */
data class BTAudioDeviceConnected(
    val deviceName: String,
    val initialConnection: Boolean,
    override val createdTime: n40.i_2 = n40.a_2.a.a(),
    val battery: Float?,
): Timestamped
