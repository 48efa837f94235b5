package device.state

/**
 * The connection status a device reports in its shadow.
 */
data class DeviceStatus(val isConnected: Boolean)
