package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.lib.util.Days
import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One program slot of the shadow. Keys are short and case-sensitive: "D" is days and "d" is date,
 * "P" is power and "p" is index. No field has a default.
 */
@JsonClass(generateAdapter = true)
data class Program(
    @Json(name = "p") val index: Int?,
    @Json(name = "n") val name: String?,
    @Json(name = "D") val days: Int?,
    @Json(name = "d") val date: Date?,
    @Json(name = "f") val flags: Int?,
    @Json(name = "c") val color: Color?,
    @Json(name = "a") val audio: Audio?,
    @Json(name = "U") val duration: Int?,
    @Json(name = "P") val isPowered: Boolean?,
    @Json(name = "bM") val buttonMask: ButtonMask?,
) {
    /**
     * The inverse of toShadowProgram, with the slot number given by the caller. Missing values
     * give the state's own defaults: off, no days, flags or buttons, volume and brightness 0.
     */
    fun toState(index: Int): NightlightDevice.State.Program = NightlightDevice.State.Program(
        index = index,
        isPoweredOn = isPowered ?: false,
        days = Days(days ?: 0),
        flags = NightlightDevice.State.Flags(flags ?: 0),
        buttonMaskDuration = buttonMask?.duration,
        buttons = NightlightDevice.State.Buttons(buttonMask?.buttons ?: 0),
        color = color?.toARGB(),
        track = audio?.toState(),
        name = name,
        duration = duration,
        startTime = date,
        volume = audio?.volume ?: 0,
        brightness = color?.intensity ?: 0
    )
}
