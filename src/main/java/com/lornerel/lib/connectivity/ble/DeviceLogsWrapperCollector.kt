/*
 * Adapts a collector of tag/message pairs so it can receive DeviceLogEntry values, converting each
 * entry before forwarding it.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.FlowCollector

class DeviceLogsWrapperCollector(private val collector: FlowCollector<Pair<String, String>>) : FlowCollector<BleDeviceConnectionManager.DeviceLogEntry> {
    override suspend fun emit(value: BleDeviceConnectionManager.DeviceLogEntry) = collector.emit(value.tag to value.message)
}
