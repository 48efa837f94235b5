/*
 * Holds the device shadow state in a mutable data class whose Moshi adapter is generated from its
 * annotation. Every property is nullable and defaults to null, so keys missing from the JSON stay
 * null. As a ShadowCallback, it writes incoming values straight into timeZone and
 * requestedFirmware and reports connected as its enabled state.
 */
package com.lornerel.lib.shadow.superIot

import com.lornerel.lib.domain.protocol.shadow.BTDevices
import com.lornerel.lib.domain.protocol.shadow.ClockShadow
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.shadow.shared.Current
import com.lornerel.lib.shadow.shared.SleepScene
import com.lornerel.lib.shadow.shared.Timer
import com.lornerel.lib.shadow.shared.ToddlerLock
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.shadow2.ShadowCallback

@JsonClass(generateAdapter = true)
data class SuperIotShadowPayload(

    var owned: Boolean? = null,
    var connected: Boolean? = null,
    var rssi: Int? = null,
    var lucky: Int? = null,
    @Json(name = "timezone")
    var timeZone: String? = null,
    var deviceInfo: DeviceInfo? = null,
    @Json(name = "rF")
    var requestedFirmware: RequestedFirmware? = null,
    var alarmsDisabled: Boolean? = null,
    var nightlightOn: Boolean? = null,
    var toddlerLockOn: Boolean? = null,
    var toddlerLock: ToddlerLock? = null,
    var snoozeDuration: Long? = null,
    var env: String? = null,
    var button0: List<Long>? = null,
    var current: Current? = null,
    var srIds: List<Long>? = null,
    var dataVersion: String? = null,
    var sleepScene: SleepScene? = null,
    var timer: Timer? = null,
    var clock: ClockShadow? = null,
    var btDevices: BTDevices? = null

) : ShadowCallback {
    /**
     * Returns connected unchanged, so the result is null until that key has been parsed or set.
     */
    override fun isEnabled() = connected

    override fun onMessage(value: String?) {
        // Any message, including null, overwrites timeZone, which is serialized under the key
        // timezone.
        timeZone = value
    }

    override fun onFirmwareRequested(value: RequestedFirmware?) {
        // Replaces the value serialized under the key rF, and a null argument clears it.
        requestedFirmware = value
    }
}
