package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Clock(
    @Json(name = "i") val intensity: Int? = null,
    val flags: Int? = null,
    /**
     * Describes when the device will turn on for the day.
     */
    val turnOnAt: String? = null,
    /**
     * Describes when the device will turn off for the day.
     */
    val turnOffAt: String? = null,
    val turnOffMode: String? = null,
) {

    enum class TurnOffMode(val value: String) {
        ALWAYS("always"),
        NEVER("never"),
        ROUTINES("routines"),
        CUSTOM("custom")
    }

    /**
     * Null when turnOffMode is null or matches no entry's value exactly; the comparison is
     * case-sensitive against the wire string.
     */
    val turnOffModeEnum: TurnOffMode?
        get() = TurnOffMode.values().find { it.value == turnOffMode }
}
