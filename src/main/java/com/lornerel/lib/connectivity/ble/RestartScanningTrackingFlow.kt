/*
 * Suspends until the manager's wifiStatusFlow emits a Json with status SCAN_DONE and returns that
 * Json; the scope is unused.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.protocol.ble.Json

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class RestartScanningTrackingFlow(
    private val manager: BleDeviceConnectionManager
) : suspend (CoroutineScope) -> Json {
    override suspend operator fun invoke(scope: CoroutineScope): Json =
        manager.wifiStatusFlow.first(RestartScanningTrackingPredicate())
}
