/*
 * Exposes a flow of device states as (deviceVersion, deviceName) pairs by wrapping each collector
 * in DeviceLogsCollector.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps [NightlightDeviceState] to a pair of `(deviceVersion, deviceName)`.
 */
internal class DeviceLogsFlow(
    private val source: Flow<NightlightDeviceState>
) : Flow<Pair<String, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
        // Each collect call starts a new collection of source, so the mapping runs again for every
        // collector.
        source.collect(DeviceLogsCollector(collector))
    }
}
