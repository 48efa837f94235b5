/*
 * Holds a timer's required duration and optional start date under the JSON keys d and s, and
 * toState copies both into a new NightlightDevice.State.Timer on each call.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Timer(

    @Json(name = "d")
    var duration: Int,

    @Json(name = "s")
    var startDate: Date? = null

) {
    fun toState(): NightlightDevice.State.Timer {
        return NightlightDevice.State.Timer(
                duration = duration,
                startDate = startDate
        )
    }
}
