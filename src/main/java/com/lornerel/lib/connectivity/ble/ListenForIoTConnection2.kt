/*
 * Suspend function object that hands each received Json to the manager's appendLogFromJsonRead and
 * returns nothing.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

internal class ListenForIoTConnection2(
    private val receiver: BleDeviceConnectionManager
) : suspend (@ParameterName(name = "it") Json) -> Unit {
    override suspend operator fun invoke(json: Json) {
        receiver.appendLogFromJsonRead(json)
    }
}
