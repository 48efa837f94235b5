/*
 * Headphone status snapshot: connection status, selected and known headphones, optional battery
 * level, and whether audio output goes over Bluetooth.
 */
package co.vallenor.rest.domain.device.state

data class HeadphonesState(
    val connectionState: ConnectionState,
    val selectedHeadphone: HeadphoneInfo?,
    val battery: Float?,
    val outputOverBluetooth: Boolean,
    val knownDevices: List<HeadphoneInfo>,
) {
    enum class ConnectionState { CONNECTED, CONNECTING, DISCONNECTED }

    data class HeadphoneInfo(
        val name: String,
        val macAddress: String,
        val calibration: Int,
        val autoConnect: Boolean,
    )
}
