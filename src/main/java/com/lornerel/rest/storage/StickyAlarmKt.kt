/*
 * Converts between the domain Alarm and the flat StickyAlarm that defaultStickyAlarm decodes,
 * spreading the nested color and sound into separate fields and back.
 */
package com.lornerel.rest.storage

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.util.Days
import java.time.LocalDateTime

/**
 * The id is fixed at 0L and the two flags after name are always false, because StickyAlarm holds
 * no fields for them; startTime must be in LocalDateTime's ISO text form, or parse throws
 * DateTimeParseException.
 */
fun StickyAlarm.toDomain() = Alarm(
    0L,
    name,
    false,
    false,
    sunriseEnabled,
    sunriseColor = Color(
        id = colorId,
        until = colorUntil,
        duration = colorDuration,
        intensity = colorIntensity,
        color = color,
        white = white
    ),
    alarmSound = Sound(
        id = soundId,
        url = soundUrl,
        volume = volume,
        until = soundUntil,
        duration = soundDuration,
        ignoreVolume = ignoreVolume,
    ),
    macAddress = macAddress,
    startTime = LocalDateTime.parse(startTime),
    daysOfWeek = Days(daysOfWeek),
)

fun Alarm.toStickyAlarm() = StickyAlarm(
    name = name,
    sunriseEnabled = sunriseEnabled,
    colorUntil = sunriseColor.until,
    colorDuration = sunriseColor.duration,
    colorId = sunriseColor.id,
    colorIntensity = sunriseColor.intensity,
    color = sunriseColor.color,
    white = sunriseColor.white,
    soundId = alarmSound.id,
    soundUrl = alarmSound.url,
    volume = alarmSound.volume,
    soundUntil = alarmSound.until,
    soundDuration = alarmSound.duration,
    ignoreVolume = alarmSound.ignoreVolume,
    macAddress = macAddress,
    daysOfWeek = daysOfWeek.toInt(),
    startTime = startTime.toString()
)
