/*
 * Holds a timer's duration and start date, read from JSON keys "d" and "s", and converts them to
 * the nightlight device's timer state.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Timer(
        @Json(name = "d") val duration: Int, // Timer duration
        @Json(name = "s") val startDate: Date // Timer start date
) {

    fun toState() = NightlightDevice.State.Timer(duration, startDate)

}
