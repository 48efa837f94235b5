package com.lornerel.lib.connectivity.ble

import app.device3.WifiEvents
import com.lornerel.lib.protocol.ble.Json
import kotlinx.coroutines.flow.FlowCollector

/** Emits the update and returns false once the scan is done, ending the flow */
internal suspend fun FlowCollector<Json>.waitForWifiResultStep(json: Json): Boolean {
    // Emitting before the check means the final SCAN_DONE update also reaches collectors.
    this.emit(json)

    // A null status keeps waiting, the same as any status other than SCAN_DONE.
    return when (json.wifiStatus?.wifiEvent) {
        WifiEvents.WifiEventType.SCAN_DONE -> false
        else -> true
    }
}
