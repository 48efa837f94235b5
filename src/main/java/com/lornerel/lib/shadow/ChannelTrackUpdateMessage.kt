/*
 * Moshi JSON message: env and itemId default to null; other fields required.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelTrackUpdateMessage(
    val env: String? = null,
    val routineId: Long,
    val contentId: Long,
    val step: Int,
    val itemId: Long? = null
)
