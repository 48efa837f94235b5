/*
 * Cold flow of firmware versions, one per log entry, built by running the source through a new
 * FirmwareVersionCollector on each collect.
 */
package com.lornerel.lib.connectivity.ble

import app.common.SemanticVersion

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FirmwareVersionFlow(
    private val source: Flow<BleDeviceConnectionManager.DeviceLogEntry>,
) : Flow<SemanticVersion?> {
    override suspend fun collect(collector: FlowCollector<SemanticVersion?>) {
        source.collect(FirmwareVersionCollector(collector))
    }
}
