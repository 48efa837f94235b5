/*
 * Cold flow of log message strings: each collect runs the source entries through a new
 * DeviceLogMessageCollector.
 */
package com.lornerel.lib.connectivity.ble

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceLogMessageFlow(
    private val source: Flow<BleDeviceConnectionManager.DeviceLogEntry>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(DeviceLogMessageCollector(collector))
    }
}
