/*
 * Moshi-decoded WiFi status that maps its status and reason strings onto WifiEvents enums, with
 * both defaulting to UNKNOWN.
 */
package com.lornerel.lib.protocol.ble

import com.squareup.moshi.JsonClass
import app.device3.WifiEvents

@JsonClass(generateAdapter = true)
data class WiFiStatusImpl(
    val status: String = "UNKNOWN",
    val reason: String = "UNKNOWN",
) : WifiEvents {
    /**
     * Parses status, not reason, once on first access; an unmatched name makes valueOf throw.
     */
    private val reasonTypeLazy = lazy {
        WifiEvents.WifiEventType.valueOf(status)
    }
    override val wifiEvent: WifiEvents.WifiEventType
        get() = reasonTypeLazy.value
    val reasonType
        get() =
            WifiEvents.DisconnectReason.valueOf(reason)
}
