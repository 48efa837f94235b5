/*
 * Exposes a DeviceLogEntry flow as a flow of tag/message pairs; each collection wraps the
 * downstream collector in a DeviceLogsWrapperCollector.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps DeviceLogEntry flow to anonymous Pair<String, String>
 */
class DeviceLogsWrapperFlow(private val upstream: Flow<BleDeviceConnectionManager.DeviceLogEntry>) : Flow<Pair<String, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>>) = upstream.collect(DeviceLogsWrapperCollector(collector))
}
