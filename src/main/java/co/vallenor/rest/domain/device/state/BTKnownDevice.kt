/*
 * Remembered Bluetooth device: name, MAC address, calibration value and auto-connect flag.
 */
package co.vallenor.rest.domain.device.state

data class BTKnownDevice(
    val name: String,
    val macAddress: String,
    val calibration: Int,
    val autoConnect: Boolean,
)
