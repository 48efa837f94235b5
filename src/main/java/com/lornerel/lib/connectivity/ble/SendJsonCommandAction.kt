package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.HBIoTDevice

/**
 * Sends a device [HBIoTDevice.TXCommand] with a string payload over BLE.
 */
internal class SendJsonCommandAction(
    private val manager: BleDeviceConnectionManager,
    private val command: HBIoTDevice.TXCommand,
    private val data: String,
) {
    /**
     * Encoding runs first as the argument, so if it throws, sendBytes is never called.
     */
    suspend operator fun invoke() {
        BleDeviceConnectionManager.sendBytes(manager, BleDeviceConnectionManager.encodeCommand(manager, command, data))
    }
}
