/*
 * Holds one device shadow state as mutable, nullable properties that Moshi maps from JSON keys,
 * several of which differ from the property names. The same object also acts as a ShadowCallback,
 * so incoming callbacks update its own fields. Every property defaults to null, and
 * ShadowPayloadJsonAdapter relies on that when keys are missing.
 */
package com.lornerel.lib.shadow.restore

import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaultsShadow
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.shadow2.ShadowCallback

@JsonClass(generateAdapter = true)
data class ShadowPayload(
    @Json(name = "owned") var owned: Boolean? = null,
    @Json(name = "connected") var connected: Boolean? = null,
    @Json(name = "rssi") var rssi: Int? = null,
    @Json(name = "lucky") var lucky: Int? = null,
    @Json(name = "timezone") var timeZone: String? = null,
    @Json(name = "deviceInfo") var deviceInfo: DeviceInfo? = null,
    @Json(name = "rF") var requestedFirmware: RequestedFirmware? = null,
    @Json(name = "env") val env: String? = null,
    @Json(name = "content") var content: Content? = null,
    @Json(name = "restoreClock") var clock: ClockShadow? = null,
    @Json(name = "color") var colorContent: ColorContent? = null,
    @Json(name = "sound") var soundContent: SoundContent? = null,
    @Json(name = "alarmsDisabled") var alarmsDisabled: Boolean? = null,
    @Json(name = "deviceDefaults") var deviceDefaults: DeviceDefaultsShadow? = null,
    @Json(name = "SDContent") var sdContent: SDContent? = null,
) : ShadowCallback {

    /**
     * Treats the connected flag as the enabled state, so null means unknown rather than disabled;
     * the adapter also writes "connected" through this method.
     */
    override fun isEnabled(): Boolean? = connected

    /**
     * Any message replaces the stored time zone, and a null message clears it.
     */
    override fun onMessage(message: String?) {
        timeZone = message
    }

    override fun onFirmwareRequested(firmware: RequestedFirmware?) {
        requestedFirmware = firmware
    }
}
