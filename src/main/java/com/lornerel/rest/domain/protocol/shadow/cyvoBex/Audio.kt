/*
 * Holds the audio part of the shadow JSON, with a track code under "t" and a volume under "v", and
 * maps that code back to a NightlightDevice track.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.lornerel.rest.domain.device.NightlightDevice
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Audio(
    @Json(name = "t") val track: Int? = null,
    @Json(name = "v") val volume: Int? = null
) {
    /**
     * Unlisted codes such as 1, 8 and 12 give null, and so does a null track.
     */
    fun toState(): NightlightDevice.State.Track? {
        return when(track) {
            0 -> NightlightDevice.State.Track.NONE
            2 -> NightlightDevice.State.Track.STREAM
            3 -> NightlightDevice.State.Track.PINK_NOISE
            4 -> NightlightDevice.State.Track.DRYER
            5 -> NightlightDevice.State.Track.OCEAN
            6 -> NightlightDevice.State.Track.WIND
            7 -> NightlightDevice.State.Track.RAIN
            9 -> NightlightDevice.State.Track.BIRD
            10 -> NightlightDevice.State.Track.CRICKETS
            11 -> NightlightDevice.State.Track.BRAHMS
            13 -> NightlightDevice.State.Track.TWINKLE
            14 -> NightlightDevice.State.Track.ROCKABYE
            else -> null
        }
    }
}
