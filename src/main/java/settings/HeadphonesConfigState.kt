/*
 * Immutable state pairing a device-info visibility flag with known devices, each carrying address,
 * name, connection state and selection.
 */
package settings

data class HeadphonesConfigState(
    val showDeviceInfo: Boolean,
    val devices: List<KnownDevice>
) {
    data class KnownDevice(
        val macAddress: String,
        val name: String,
        val connectionState: Int,
        val selected: Boolean,
    )
}
