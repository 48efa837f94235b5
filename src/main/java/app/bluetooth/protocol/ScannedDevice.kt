/*
 * Plain value for one scan hit holding a name, an address and an rssi; it implements no protocol
 * interface.
 */
package app.bluetooth.protocol

data class ScannedDevice(
    val name: String,
    val macAddress: String,
    val rssi: Int
)
