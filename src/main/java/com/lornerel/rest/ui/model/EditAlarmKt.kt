/*
 * Maps the two alarm sources, a restore record and a stored Alarm, onto the same EditAlarm shape,
 * so the edit screen handles one type. Both paths turn content items into ZalteLioContent, expand
 * the day set into booleans and format the start time through DateUtils. They differ in which
 * fields supply the sunrise flag, the duration and the time value.
 */
@file:JvmName("EditAlarmKt")

package com.lornerel.rest.ui.model

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.util.Days
import com.lornerel.rest.util.DateUtils
import com.lornerel.rest.util.asBooleanList
import com.lornerel.rest.util.asDate
import com.lornerel.rest.util.getSelectedAlarmDurationInMinutes
import com.lornerel.rest.util.getSunriseDurationMin

internal fun RestoreAlarm.toEditAlarm(): EditAlarm {
    return EditAlarm(
        color = color.contentItem?.asZalteLioContent(),
        sound = sound.contentItem?.asZalteLioContent(),
        days = Days(daysOfWeek).asBooleanList(),
        time = DateUtils.formatTime(time),
        isEnabled = enabled,
        sunriseEnabled = colorStartsEarly,
        durationMinutes = getSelectedAlarmDurationInMinutes(),
        id = id
    )
}

internal fun Alarm.toEditAlarm(): EditAlarm =
    EditAlarm(
        color = sunriseColor.contentItem?.asZalteLioContent(),
        sound = alarmSound.contentItem?.asZalteLioContent(),
        days = daysOfWeek.asBooleanList(),
        time = DateUtils.formatTime(startTime.asDate()),
        isEnabled = enabled,
        sunriseEnabled = sunriseEnabled,
        durationMinutes = getSunriseDurationMin(),
        id = id
    )
