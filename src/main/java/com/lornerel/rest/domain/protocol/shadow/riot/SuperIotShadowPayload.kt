/*
 * Defines the JSON shape of one device's shadow state, with the fields shared through
 * ShadowPayload plus device-specific settings such as alarms, nightlight, toddler lock, timer,
 * sleep scene and clock. Every property is nullable and defaults to null, so a partial document
 * parses with absent keys left null. Every property is a var, so a parsed payload can be changed
 * in place.
 */
package com.lornerel.rest.domain.protocol.shadow.riot

import com.lornerel.lib.domain.protocol.shadow.Clock
import com.lornerel.lib.domain.protocol.shadow.DeviceInfo
import com.lornerel.lib.domain.protocol.shadow.RequestedFirmware
import com.lornerel.lib.domain.protocol.shadow.ShadowPayload
import com.lornerel.rest.domain.protocol.shadow.shared.Current
import com.lornerel.rest.domain.protocol.shadow.shared.SleepScene
import com.lornerel.rest.domain.protocol.shadow.shared.Timer
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuperIotShadowPayload(

    override var owned: Boolean? = null,
    override var connected: Boolean? = null,
    override var rssi: Int? = null,
    override var lucky: Int? = null,
    override @Json(name = "timezone") var timeZone: String? = null,
    override var deviceInfo: DeviceInfo? = null,
    override @Json(name = "rF") var requestedFirmware: RequestedFirmware? = null,

    // SuperIot specific Payload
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
    var clock: Clock? = null,

    ) : ShadowPayload
