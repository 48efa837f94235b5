package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.restore.DeviceDefaults
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a Hatch Rest state.
 */
@JsonClass(generateAdapter = true)
data class ShadowPayload(

    @Json(name = "owned")
    override var owned: Boolean? = null,

    @Json(name = "connected")
    override var connected: Boolean? = null,

    @Json(name = "rssi")
    override var rssi: Int? = null,

    @Json(name = "lucky")
    override var lucky: Int? = null,

    @Json(name = "timezone")
    override var timeZone: String? = null,

    @Json(name = "deviceInfo")
    override var deviceInfo: DeviceInfo? = null,

    @Json(name = "rF")
    override var requestedFirmware: RequestedFirmware? = null,

    /** An environment identifier. */
    @Json(name = "env")
    val env: String? = null,

    @Json(name = "content")
    var content: Content? = null,

    /**
     * The clock, read from the "restoreClock" field.
     * @see DeviceDefaults
     */
    @Json(name = "restoreClock")
    var clock: Clock? = null,

    /**
     * Color settings.
     * @see DeviceDefaults
     */
    @Json(name = "color")
    var colorContent: ColorContent? = null,

    /**
     * Sound settings.
     * @see DeviceDefaults
     */
    @Json(name = "sound")
    var soundContent: SoundContent? = null,

    @Json(name = "headphones")
    var headphones: Headphones? = null,

    @Json(name = "alarmsDisabled")
    var alarmsDisabled: Boolean? = null,

    @Json(name = "deviceDefaults")
    var deviceDefaults: DeviceDefaults? = null,

    @Json(name = "SDContent")
    var sdContent: SDContent? = null,
) : com.lornerel.lib.domain.protocol.shadow.ShadowPayload
