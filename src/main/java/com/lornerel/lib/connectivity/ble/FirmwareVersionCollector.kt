/*
 * Maps each entry's optional firmware string to a SemanticVersion and emits it. Entries with no
 * version emit null instead of being skipped.
 */
package com.lornerel.lib.connectivity.ble

import app.common.SemanticVersion

import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareVersionCollector(
    private val collector: FlowCollector<SemanticVersion?>,
) : FlowCollector<BleDeviceConnectionManager.DeviceLogEntry> {
    override suspend fun emit(value: BleDeviceConnectionManager.DeviceLogEntry) {
        collector.emit(value.firmwareVersion?.let(::SemanticVersion))
    }
}
