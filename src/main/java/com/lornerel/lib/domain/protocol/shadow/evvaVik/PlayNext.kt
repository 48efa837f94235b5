/*
 * Holds two nullable fields, enabled and sound, and each defaults to null when it is absent from
 * the JSON.
 */
package com.lornerel.lib.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayNext(
    val enabled: Boolean? = null,
    val sound: SoundContent? = null,
)
