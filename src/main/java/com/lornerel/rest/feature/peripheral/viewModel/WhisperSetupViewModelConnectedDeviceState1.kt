/*
 * Handles a device-fetch error by logging it and emitting an empty list, so downstream sees no
 * devices instead of an exception.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import com.lornerel.lib.domain.model.iot.DeviceListItem
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger

private suspend fun connectedDeviceState1(
    collector: FlowCollector<List<DeviceListItem>>,
    error: Throwable
) {
    Logger.e(error) { "Error fetching devices" }
    collector.emit(emptyList())
}
