/*
 * Holds one alarm's settings for color light, sound, schedule and device address as an immutable
 * value that kotlinx.serialization can encode and decode.
 */
package com.lornerel.rest.storage

import com.lornerel.lib.domain.model.data.Until
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so each one, nullable ones included, must be passed when
 * constructing.
 */
@Serializable
data class StickyAlarm(
    val name: String,

    val sunriseEnabled: Boolean,

    val colorUntil: Until,
    val colorDuration: Int,
    val colorId: Long,
    val colorIntensity: Int,
    val color: Int,
    val white: Int?,

    val soundId: Long,
    val soundUrl: String?,
    val volume: Int,
    val soundUntil: Until,
    val soundDuration: Int,
    val ignoreVolume: Boolean?,


    val macAddress: String,
    val daysOfWeek: Int,
    val startTime: String,
)
