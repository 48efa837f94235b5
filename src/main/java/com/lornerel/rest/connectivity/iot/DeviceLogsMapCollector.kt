/*
 * Wraps a downstream collector, turning each device state into a hardware-to-firmware string pair
 * before forwarding it.
 */
package com.lornerel.rest.connectivity.iot

import com.lornerel.lib.domain.device.HBDevice

import kotlinx.coroutines.flow.FlowCollector

class DeviceLogsMapCollector(
    private val collector: FlowCollector<Pair<String, String>>
): FlowCollector<HBDevice.State<*>> {
    override suspend fun emit(value: HBDevice.State<*>) {
        collector.emit(value.hardware to value.firmware)
    }
}
