/*
 * Formats second counts as localized hour and minute text, and moves between epoch milliseconds,
 * Calendar fields and Date values in the default calendar and zone. The two public duration
 * formatters share one private builder, which only switches between singular strings and plurals.
 */
package com.lornerel.rest.util

import android.content.Context
import com.lornerel.rest.R
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

private fun Int.formatDurationInSeconds(context: Context, singular: Boolean): String {
    val sec = toLong()
    val curInSeconds = TimeUnit.SECONDS.toHours(sec)
    val hoursSecsTotal = TimeUnit.HOURS.toSeconds(curInSeconds)
    // Seconds left after whole hours, as fractional minutes; for example 3599 s gives 0 hours and
    // 59.98 minutes.
    val curMins = (sec - hoursSecsTotal).toFloat() / TimeUnit.MINUTES.toSeconds(1)

    // Rounding can reach 60 minutes, which carries into hours: 3599 s rounds to 60 minutes, so
    // hours becomes 1 and mins 0, and only the hour text is shown.
    val hours = curInSeconds.toInt() + curMins.roundToInt() / 60
    val mins = curMins.roundToInt() % 60

    // When both hours and minutes are zero, for example 20 s, the result is an empty string.
    return buildString {
        if (hours > 0) {
            append(
                if (singular) {
                    context.resources.getString(R.string.hour_singular, hours)
                } else {
                    context.resources.getQuantityString(R.plurals.hours_x, hours, hours)
                }
            )
        }
        if (hours > 0 && mins > 0) {
            append(" ")
        }
        if (mins > 0) {
            append(
                if (singular) {
                    context.resources.getString(R.string.min_x, mins)
                } else {
                    context.resources.getQuantityString(R.plurals.mins_x, mins, mins)
                }
            )
        }
    }
}

fun Int.formatDurationInSeconds(context: Context): String =
    formatDurationInSeconds(context, false)

/**
 * Like [formatDurationInSeconds] but uses the singular hour/minute strings instead of plurals.
 */
fun Int.formatDurationInSecondsSingular(context: Context): String =
    formatDurationInSeconds(context, true)

fun Calendar.hour() = get(Calendar.HOUR_OF_DAY)

fun Calendar.minute() = get(Calendar.MINUTE)

fun Long.asCalendarInstance() = Calendar.getInstance().apply { timeInMillis = this@asCalendarInstance }

fun Long.hourMinutePair() = asCalendarInstance().let { it.hour() to it.minute() }

fun Pair<Int, Int>.hourMinuteToDate(): Date =
    Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, first)
        set(Calendar.MINUTE, second)
        set(Calendar.MILLISECOND, 0)
        set(Calendar.SECOND, 0)

        Date(timeInMillis)
    }

/**
 * Keeps the time of day of this date but moves it onto today's date in the default zone; null
 * stays null.
 */
fun Date?.timeAsToday(): Date? {
    return if (this == null) {
        null
    } else {
        val now = Calendar.getInstance()
        now.time = this

        val new = Calendar.getInstance()
        new.set(Calendar.MINUTE, now.get(Calendar.MINUTE))
        new.set(Calendar.SECOND, now.get(Calendar.SECOND))
        new.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND))
        new.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))

        new.time
    }
}
