/*
 * Suspend function object that forwards each received Json to the manager's
 * handleShadowReconnection and returns nothing.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

internal class ListenForShadowReconnectionFirstStatus1(
    private val manager: BleDeviceConnectionManager
) : suspend (@ParameterName(name = "it") Json) -> Unit {
    override suspend operator fun invoke(json: Json) {
        manager.handleShadowReconnection(json)
    }
}
