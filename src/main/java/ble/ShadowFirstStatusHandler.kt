/*
 * Forwards each received Json report unchanged to the manager's JSON handler, as a suspend
 * function.
 */
package ble

import com.lornerel.lib.protocol.ble.Json

class ShadowFirstStatusHandler(
    private val manager: BleDeviceConnectionManager
) : suspend (Json) -> Unit {
    override suspend fun invoke(value: Json) {
        manager.onJsonReceived(value)
    }
}
