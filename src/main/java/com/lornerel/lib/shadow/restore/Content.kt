/*
 * Moshi-mapped record of timing, pause, step and id fields, plus a nested Requested value and two
 * Long lists. Every field is optional and defaults to null.
 */
package com.lornerel.lib.shadow.restore

import app.trigger.TriggerType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Content(
    val offset: Long? = null,
    val paused: Boolean? = null,
    val pausedAt: Long? = null,
    val startTime: Long? = null,
    val adhocId: Long? = null,
    val routineId: Long? = null,
    val step: Int? = null,
    val alarmId: Long? = null,
    val alarms: List<Long>? = null,
    val alarmIds: List<Long>? = null,
    val requested: Requested? = null,
    val playing: String? = null,
) {
    /**
     * Maps playing to the first TriggerType with an equal value, or null when none matches.
     */
    fun findPlaying(): TriggerType? =
        TriggerType.values().find { it.value == playing }
}
