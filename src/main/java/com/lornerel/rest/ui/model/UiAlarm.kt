/*
 * Turns a stored alarm into display-ready values for the UI. A color or sound image URL is kept
 * only when that part is active. The days become a readable schedule, and the time becomes a short
 * localized string. The Date helpers read hour and minute through a Calendar set to the date's
 * millis.
 */
package com.lornerel.rest.ui.model

import android.content.Context

import com.lornerel.lib.domain.model.restore.RestoreAlarm
import com.lornerel.lib.util.Days
import com.lornerel.rest.util.getReadableSchedule
import com.lornerel.rest.util.hour
import com.lornerel.rest.util.minute

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar
import java.util.Date

data class UiAlarm(
    val colorUrl: String?,
    val soundUrl: String?,
    val days: String,
    val time: String,
    val isEnabled: Boolean,
    val id: Long
) {
    companion object {
        // Short localized time format, created on first use.
        val formatter: DateTimeFormatter by lazy {
            DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
        }

        fun create(context: Context, alarmRoutine: RestoreAlarm): UiAlarm {
            val colorUrl = alarmRoutine.color.contentItem
            // Both conditions must hold. An intensity of 0 gives null even when content exists.
            val colorImageUrlToUse = if (alarmRoutine.color.intensity > 0 && alarmRoutine.colorStartsEarly)
                colorUrl?.imageUrl
            else null

            val soundUrl = alarmRoutine.sound.contentItem
            // A volume of 0 hides the sound image.
            val soundImageUrlToUse = if (alarmRoutine.sound.volume > 0) soundUrl?.imageUrl else null

            val days = Days(alarmRoutine.daysOfWeek).getReadableSchedule(context)
            // For example, 7:05 renders as "7:05 AM" in US English.
            val time = LocalTime.of(alarmRoutine.time.hour(), alarmRoutine.time.minute()).format(formatter)
            // An alarm without an id throws instead of producing a UiAlarm.
            return UiAlarm(
                colorUrl = colorImageUrlToUse,
                soundUrl = soundImageUrlToUse,
                days = days,
                time = time,
                isEnabled = alarmRoutine.enabled,
                id = alarmRoutine.id
                ?: throw IllegalStateException("This alarm doesn't have an id")
            )
        }
    }
}

// Hour and minute of this date in the default calendar.
fun Date.hour(): Int = Calendar.getInstance().also { cal -> cal.timeInMillis = time }.hour()
fun Date.minute(): Int = Calendar.getInstance().also { cal -> cal.timeInMillis = time }.minute()
