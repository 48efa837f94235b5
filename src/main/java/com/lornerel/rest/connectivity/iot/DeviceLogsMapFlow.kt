/*
 * Maps a device-state flow to hardware/firmware pairs; each collect call subscribes to the source
 * anew through DeviceLogsMapCollector.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.device.HBDevice

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeviceLogsMapFlow(
    private val source: Flow<HBDevice.State<*>>
) : Flow<Pair<String, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
        source.collect(DeviceLogsMapCollector(collector))
    }
}
