package com.lornerel.rest.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.evvaVik.Current
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The shadow document of a device.
 *
 * @property owned Whether the device is paired with an account.
 * @property connected Whether the device is connected.
 * @property rssi The signal strength of the attached Wi-Fi network; the higher (or less negative), the better.
 * @property lucky The lucky number.
 * @property timeZone The timezone of the device this payload is for.
 * @property deviceInfo The version info of the device.
 * @property requestedFirmware The requested firmware of the device.
 * @property current The model that is currently generating sound.
 * @property playNext The model that is scheduled to generate sound next.
 * @property timer Any active timer.
 */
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
    @Json(name = "timer") var timer: Timer? = null,
) : com.lornerel.lib.domain.protocol.shadow.ShadowPayload
