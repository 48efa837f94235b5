/*
 * Adapts the manager's log-append step into a suspend function called with each received Json.
 */
package ble

import com.lornerel.lib.protocol.ble.Json

class AppendLogFunction(
    private val manager: BleDeviceConnectionManager
) : suspend (Json) -> Unit {
    override suspend fun invoke(value: Json) {
        manager.appendLogFromJsonRead(value)
    }
}
