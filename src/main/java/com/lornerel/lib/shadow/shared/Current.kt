/*
 * Holds a playback snapshot of srId, the raw playing text, step, color and sound, all optional and
 * read from JSON under the same key names. The derived properties turn the playing text into a
 * TriggerType.
 */
package com.lornerel.lib.shadow.shared

import app.trigger.TriggerType
import com.lornerel.lib.domain.protocol.shadow.ShadowColor
import com.lornerel.lib.domain.protocol.shadow.ShadowSound
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Current(
    @Json(name = "srId") val srId: Long? = null,
    @Json(name = "playing") val playing: String? = null,
    @Json(name = "step") val step: Int? = null,
    @Json(name = "color") val color: ShadowColor? = null,
    @Json(name = "sound") val sound: ShadowSound? = null,
) {
    /**
     * Scans all TriggerType values on every access. Text that matches no entry's value yields
     * NONE.
     */
    val playingState : TriggerType
        get() = TriggerType.values().firstOrNull { it.value == playing } ?: TriggerType.NONE

    val isPlaying : Boolean
        get() = playingState != TriggerType.NONE

    companion object
}
