/*
 * Holds a color parsed from short JSON keys and packs it into an ARGB int. The white and rainbow
 * flags take priority over the channels, and the channels are used only when all four are present.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.lib.util.fromFakeShort
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Color(
    @Json(name = "r") val red: Int? = null,
    @Json(name = "b") val blue: Int? = null,
    @Json(name = "g") val green: Int? = null,
    @Json(name = "i") val intensity: Int? = null,
    @Json(name = "W") val isWhite: Boolean? = null,
    @Json(name = "R") val isRainbow: Boolean? = null,
) {

    fun toState(): Int = toARGB()

    /**
     * isWhite is checked before isRainbow, and a null flag counts as false. If any of the four
     * channels is null, the result is 0.
     */
    fun toARGB(): Int = when {
        isWhite == true -> android.graphics.Color.WHITE
        isRainbow == true -> 0xfffefefe.toInt()/* Color.rgb(254, 254, 254) */
        intensity != null && red != null && green != null && blue != null -> android.graphics.Color.argb(
            /* alpha = */ intensity.fromFakeShort,
            /* red   = */ red.fromFakeShort,
            /* green = */ green.fromFakeShort,
            /* blue  = */ blue.fromFakeShort
        )
        else -> 0
    }
}
