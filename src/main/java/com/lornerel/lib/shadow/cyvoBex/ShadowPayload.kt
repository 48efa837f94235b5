/*
 * Holds one device's shadow state as a Moshi-serialized data class, mapping short or renamed JSON
 * keys such as "rF", "LDR", "c", "a", "bM" and "stream" onto descriptive properties. Every
 * property is nullable and defaults to null, so any key missing from the JSON stays null. The
 * class implements the domain ShadowPayload interface and ShadowCallback, and the callbacks write
 * straight into its mutable properties.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import app.shadow2.ShadowCallback
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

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

    @Json(name = "wifi")
    val wifi: Wifi? = null,

    @Json(name = "date")
    val datetime: Date? = null,

    @Json(name = "isFactory")
    val isFactory: Boolean? = null,

    @Json(name = "LDR")
    val lastDisconnectReason: String? = null,

    @Json(name = "c")
    var color: Color? = null,

    @Json(name = "a")
    var audio: Audio? = null,

    @Json(name = "clock")
    var clock: Clock? = null,

    @Json(name = "timer")
    var timer: Timer? = null,

    @Json(name = "stream")
    var monitor: Monitor? = null,

    @Json(name = "bM")
    val buttonMask: ButtonMask? = null,

    @Json(name = "isPaused")
    val isPaused: Boolean? = null,

    @Json(name = "isPowered")
    var isPowered: Boolean? = null,

    @Json(name = "activePresetIndex")
    var activePresetIndex: Int? = null,

    @Json(name = "activeProgramIndex")
    var activeProgramIndex: Int? = null,

    @Json(name = "presets")
    var presets: Presets? = null,

    @Json(name = "programs")
    var programs: Programs? = null
) : com.lornerel.lib.domain.protocol.shadow.ShadowPayload, ShadowCallback {

    // Reports the connected flag as enablement, so the result is null when "connected" was absent.
    override fun isEnabled(): Boolean? = connected

    // Stores each message as the time zone, replacing the earlier value even when the message is
    // null.
    override fun onMessage(message: String?) {
        timeZone = message
    }

    // Replaces any earlier requested firmware. Because these are data-class constructor
    // properties, equals and hashCode change after either callback.
    override fun onFirmwareRequested(firmware: RequestedFirmware?) {
        requestedFirmware = firmware
    }
}
