/*
 * Derives alarm lengths from an alarm's color duration and falls back to the app defaults when
 * data is missing.
 */
package app.core

import app.util.kotlin.toDate
import app.util.kotlin.toInstant
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.domain.model.Alarm
import com.lornerel.rest.util.DEFAULT_ALARM_DURATION_MINUTES
import com.lornerel.rest.util.DEFAULT_ALARM_DURATION_SECONDS
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

fun RestoreAlarmApi.alarmDurationMinutes(): Int {
    return durationMinutesOrDefault(color.duration, color.until)
}

fun Alarm.scheduleDurationMinutes(): Int {
    return durationMinutesOrDefault(color.duration, color.untilEnum?.value)
}

fun Alarm.untilDate(): Date {
    // The end time uses the stored duration only when untilEnum is set and the duration is
    // non-null. Otherwise it uses DEFAULT_ALARM_DURATION_SECONDS after the alarm time.
    return (time.toInstant() + (color.duration.takeIf { color.untilEnum != null} ?: DEFAULT_ALARM_DURATION_SECONDS).seconds).toDate()
}

/**
 * Both values must be present, or the default applies. Seconds are truncated to whole minutes, so
 * 150 gives 2.
 */
private fun durationMinutesOrDefault(durationInSeconds: Int?, untilValue: String?): Int {
    return if (durationInSeconds != null && untilValue != null) {
        TimeUnit.SECONDS.toMinutes(durationInSeconds.toLong()).toInt()
    } else {
        DEFAULT_ALARM_DURATION_MINUTES
    }
}
