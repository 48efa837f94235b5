/*
 * Holds one preset in the shadow JSON form (keys a, c and f) and converts it to a device preset.
 * Missing audio becomes Track.NONE with volume 0, and a missing intensity or flags value becomes
 * 0.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Preset(
        @Json(name = "a")
        val audio: Audio?,
        @Json(name = "c")
        val color: Color,
        @Json(name = "f")
        val flags: Int?
) {
    /**
     * The caller supplies the index, because the preset does not store its own slot.
     */
    fun toState(index: Int): NightlightDevice.State.Preset {
        return NightlightDevice.State.Preset(
                index = index,
                color = color.toARGB(),
                track = audio?.toState() ?: NightlightDevice.State.Track.NONE,
                volume = audio?.volume ?: 0,
                brightness = color.intensity ?: 0,
                flags = NightlightDevice.State.Flags(flags ?: 0)
        )
    }
}
