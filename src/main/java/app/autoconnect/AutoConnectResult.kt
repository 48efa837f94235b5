/*
 * Holds one auto-connect outcome, where every field is optional and defaults to null.
 */
package app.autoconnect

import app.routine4.IoTDevice

data class AutoConnectResult(
    val deviceName: String? = null,
    val exception: Throwable? = null,
    val state: AutoConnectState? = null,
    val macAddressToConnect: String? = null,
    val iotDeviceToConnect: IoTDevice? = null
)
