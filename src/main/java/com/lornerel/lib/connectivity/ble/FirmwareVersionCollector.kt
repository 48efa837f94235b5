package com.lornerel.lib.connectivity.ble

import firmware.FirmwareVersion

import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareVersionCollector(
    private val collector: FlowCollector<FirmwareVersion?>,
) : FlowCollector<BleDeviceConnectionManager.DeviceLogEntry> {
    override suspend fun emit(value: BleDeviceConnectionManager.DeviceLogEntry) {
        // Entries lacking a firmware version still emit, as null, rather than being skipped.
        collector.emit(value.firmwareVersion?.let(::FirmwareVersion))
    }
}
