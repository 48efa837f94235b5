package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.WiFiStatus
import com.lornerel.lib.protocol.ble.Json

/**
 * A missing wifiStatus or status counts as not connected.
 */
internal suspend fun isStaConnected(json: Json) =
    json.wifiStatus?.status == WiFiStatus.Status.STA_CONNECTED
