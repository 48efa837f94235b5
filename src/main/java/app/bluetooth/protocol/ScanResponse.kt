/*
 * Scan result made of a success flag and the devices found, each printed through ScannedDevice's
 * generated toString.
 */
package app.bluetooth.protocol

data class ScanResponse2(
    val success: Boolean,
    val devices: List<ScannedDevice>
) : BluetoothResponse {
    override fun toString(): String = "Response(success=$success, devices=$devices)"
}
