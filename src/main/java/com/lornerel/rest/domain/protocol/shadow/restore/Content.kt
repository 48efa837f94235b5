package com.lornerel.rest.domain.protocol.shadow.restore

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.squareup.moshi.JsonClass

/**
 * Contains current information for the devices restore shadow.
 *
 * @property offset Elapsed time in milliseconds since start of the device's current activity
 * @property paused True if the playback is paused
 * @property pausedAt Timestamp in UTC date/time milliseconds since epoch
 * @property startTime Timestamp in UTC date/time milliseconds since epoch
 * @property adhocId If present, the current adhoc being played
 * @property routineId If present, the current routine being played
 * @property step If present, indicates the current step in the routine
 * @property alarmId If present, indicates a firing alarm
 * @property alarms Alarm IDs that are enabled
 * @property alarmIds Alarm IDs that are enabled
 * @property requested If present, tracks state the device has requested that it come back to
 * @property playing Raw value of the [Playing] state, parsed by [playingEnum].
 */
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
    val playing: String? = null
) {
    /**
     * Parsed [Playing] from String.
     */
    val playingEnum: Playing?
        get() = Playing.values().firstOrNull { it.value == playing }
}
