/*
 * Extension functions that turn an alarm's stored sunrise color duration, given in seconds, into
 * minutes or into the sunrise start time. They fall back to a thirty-minute default when either
 * the duration or the until setting is missing.
 */
package com.lornerel.rest.util

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.lib.domain.model.restore.RestoreAlarm
import java.util.Date
import java.util.concurrent.TimeUnit

const val DEFAULT_ALARM_DURATION_MINUTES = 30
const val DEFAULT_ALARM_DURATION_SECONDS = 60 * DEFAULT_ALARM_DURATION_MINUTES

fun RestoreAlarm.getSelectedAlarmDurationInMinutes(): Int {

    return if (color.duration == null || color.untilEnum == null) {
        // Hatch default
        DEFAULT_ALARM_DURATION_MINUTES
    } else {
        // toMinutes truncates to whole minutes, so 90 seconds gives 1.
        TimeUnit.SECONDS.toMinutes((color.duration ?: DEFAULT_ALARM_DURATION_SECONDS).toLong()).toInt()
    }
}

fun RestoreAlarm.getSunriseStartTime(): Date {
    // The start is the alarm time minus this duration; for example, 600 seconds moves it 600000 ms
    // earlier.
    val sunriseDurationSecondsToSubtract = if (color.duration == null || color.untilEnum == null) {
        // Hatch default
        DEFAULT_ALARM_DURATION_SECONDS
    } else {
        color.duration?: DEFAULT_ALARM_DURATION_SECONDS
    }

    return (TimeUnit.SECONDS.toMillis(sunriseDurationSecondsToSubtract.toLong()).let { sunriseStart ->
        Date(time.time - sunriseStart)
    })
}

fun Alarm.getSunriseDurationMin(): Int {
    return TimeUnit.SECONDS.toMinutes(sunriseColor.duration.toLong()).toInt()
}
