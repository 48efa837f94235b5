package ble

/**
 * The device a connection manager serves, with whether it is in recovery mode.
 */
data class DeviceEvent(
    val device: BleDevice,
    val recoveryMode: Boolean,
)
