/*
 * Nullable playback state read from JSON, whose playing string can be resolved to a TriggerType.
 */
package com.lornerel.lib.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.JsonClass
import app.trigger.TriggerType

@JsonClass(generateAdapter = true)
data class Current(
    val playing: String? = null,
    val sound: SoundContent? = null,
    val step: Int? = null,
) {

    /**
     * Scans the TriggerType values in declaration order and returns the first whose value equals
     * playing, or null when none matches.
     */
    fun findPlayingType(): TriggerType? {
        return TriggerType.values().find { it.value == playing }
    }
}
