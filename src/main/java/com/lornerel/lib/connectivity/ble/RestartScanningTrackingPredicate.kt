/*
 * Test for first(): a missing Wi-Fi status makes the left side null, so the comparison gives
 * false.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.WiFiStatus

import com.lornerel.lib.protocol.ble.Json

internal class RestartScanningTrackingPredicate : suspend (@ParameterName(name = "it") Json) -> Boolean {
    override suspend operator fun invoke(json: Json): Boolean =
        json.getWifiStatus()?.getStatus() == WiFiStatus.Status.SCAN_DONE
}
