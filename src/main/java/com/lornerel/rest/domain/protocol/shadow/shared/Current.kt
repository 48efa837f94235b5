/*
 * Holds the current playback state as five nullable fields mapped to same-named JSON keys by
 * CurrentJsonAdapter; the playing string stays raw and is interpreted only through playingEnum.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Current(

    @Json(name = "srId")
    val srId: Long? = null,

    @Json(name = "playing")
    val playing: String? = null,

    @Json(name = "step")
    val step: Int? = null,

    @Json(name = "color")
    val color: ColorContent? = null,

    @Json(name = "sound")
    val sound: SoundContent? = null

) {
    /**
     * Recomputed on each access by scanning Playing values; a string matching no entry yields
     * NONE, which makes isPlaying false.
     */
    val playingEnum: Playing
        get() = Playing.values().find {
            it.value == playing
        } ?: Playing.NONE

    val isPlaying: Boolean
        get() {
            return playingEnum != Playing.NONE
        }

    companion object {
        const val SLEEP_SCENE_PLAYING_STEP: Int = 9999
    }
}
