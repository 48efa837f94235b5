package ble

import co.vallenor.rest.domain.device.connectivity.HBBLEClient

/**
 * Connects a manager again to the device found at an address.
 */
class BleReconnector(
    private val manager: BleDeviceConnectionManager,
    private val bleClient: HBBLEClient<*, *>,
) {
    suspend fun reconnect(macAddress: String) {
        manager.connectDevice(bleClient.findDevice(macAddress))
    }
}
