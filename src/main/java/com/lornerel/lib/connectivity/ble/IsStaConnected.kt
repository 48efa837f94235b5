/*
 * True only for a station-connected Wi-Fi event; a missing status yields false.
 */
package com.lornerel.lib.connectivity.ble

import app.device3.WifiEvents
import com.lornerel.lib.protocol.ble.Json

internal suspend fun isStaConnected(json: Json) =
    json.wifiStatus?.wifiEvent == WifiEvents.WifiEventType.STA_CONNECTED
