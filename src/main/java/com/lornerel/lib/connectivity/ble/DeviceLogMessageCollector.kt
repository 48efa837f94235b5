/*
 * Turns each device log entry into its message text and passes it on, one string for each entry.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.FlowCollector

internal class DeviceLogMessageCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<BleDeviceConnectionManager.DeviceLogEntry> {
    override suspend fun emit(value: BleDeviceConnectionManager.DeviceLogEntry) {
        collector.emit(value.message)
    }
}
