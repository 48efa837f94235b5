/*
 * Maps the device state JSON through a Moshi-generated adapter, with @Json giving the keys:
 * "timezone" fills timeZone and "rF" fills requestedFirmware. Each field is nullable and defaults
 * to null, so an absent key leaves it null. The class also acts as a ShadowCallback that writes
 * the callback's data straight into these same fields.
 */
package com.lornerel.lib.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.lib.shadow.shared.Timer
import app.shadow2.ShadowCallback
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShadowPayload(
    @Json(name = "owned") override var owned: Boolean? = null,
    @Json(name = "connected") override var connected: Boolean? = null,
    @Json(name = "rssi") override var rssi: Int? = null,
    @Json(name = "lucky") override var lucky: Int? = null,
    @Json(name = "timezone") override var timeZone: String? = null,
    @Json(name = "deviceInfo") override var deviceInfo: DeviceInfo? = null,
    @Json(name = "rF") override var requestedFirmware: RequestedFirmware? = null,
    @Json(name = "current") var current: Current? = null,
    @Json(name = "playNext") var playNext: PlayNext? = null,
    @Json(name = "timer") var timer: Timer? = null
) : com.lornerel.lib.domain.protocol.shadow.ShadowPayload, ShadowCallback {

    /**
     * Enabled state is read from the connected flag, and is null while "connected" is unknown.
     */
    override fun isEnabled(): Boolean? = connected

    override fun onMessage(message: String?) {
        // The message string is stored as the time zone, and a null message clears it.
        timeZone = message
    }

    override fun onFirmwareRequested(firmware: RequestedFirmware?) {
        // Replaces the stored requested firmware, and a null argument clears it.
        requestedFirmware = firmware
    }
}
