/*
 * Suspend step that ignores its argument and finishes a BLE connection on the manager: it stores
 * firmware and hardware readings with the recovery flag, starts the IoT and shadow listeners,
 * restarts scan tracking and then publishes CONNECTED.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.BleConnectionState
import co.vallenor.rest.domain.device.connectivity.HBBLEClient

internal class OpenAndPrepConnection21(
    private val manager: BleDeviceConnectionManager,
    private val connectionState: HBBLEClient.BleConnectionAdapter<*>,
    private val isRecovery: Boolean
) : suspend (Any?) -> Unit {
    override suspend operator fun invoke(it: Any?) {
        with(manager) {
            deviceDescription.value = BleDeviceConnectionManager.DeviceLogEntry(
                firmware = connectionState.readCharacteristic(HBIoTDevice.GattCharacteristic.FIRMWARE),
                hardware = connectionState.readCharacteristic(HBIoTDevice.GattCharacteristic.HARDWARE),
                isRecovery = isRecovery
            )

            listenForIoTConnection(connectionState)
            listenForShadowReconnection(connectionState)
            restartScanningTracking()

            // Set last, so CONNECTED is published only after the description is stored and the
            // three calls above have returned.
            connectionStateFlow.value = BleConnectionState.CONNECTED
        }
    }
}
