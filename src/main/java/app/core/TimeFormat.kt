/*
 * Formatting helpers for times and durations. They include lazily built java.time patterns and
 * conversions between epoch millis, Calendar, hour-minute pairs and Date. There are also
 * extensions on the StringSource companion that pass an operation object holding the value to
 * operation. formatDuration renders text at once from Android plural resources, while the
 * companion helpers only build StringSource values.
 */
package app.core

import android.content.Context
import app.common.DayAbbreviation
import app.common.DaySchedule
import app.ui5.StringSource
import app.ui5.StringSource.Companion as Factory
import com.lornerel.rest.R
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import com.lornerel.rest.base.util.DateFormatLength
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime

/**
 * Built on first use: "a" gives only the AM/PM marker, "h:mm" a 12-hour time with an unpadded
 * hour, "HH:mm" a zero-padded 24-hour time, and "pph:mm" space-pads the hour to width two, e.g. "
 * 9:05".
 */
val amPmFormat by lazy {
    DateTimeFormatter.ofPattern("a")
}
val hourMinuteFormat by lazy {
    DateTimeFormatter.ofPattern("h:mm")
}
val twentyFourHourFormat by lazy {
    DateTimeFormatter.ofPattern("HH:mm")
}

val paddedHourFormat by lazy {
    DateTimeFormatter.ofPattern("pph:mm")
}

/**
 * Reads the receiver as seconds and splits it into whole hours, remaining minutes and, only when
 * includeSeconds is set, remaining seconds. Zero parts are dropped: 3725 with includeSeconds gives
 * the hours_x(1), mins_x(2) and secs_x(5) texts joined by spaces. Zero, negative input, or under
 * 60 without includeSeconds yields an empty string.
 */
fun Int.formatDuration(context: Context, includeSeconds: Boolean = false): String {
    val totalDuration = this.seconds
    val hours = totalDuration.inWholeHours.toInt()
    val minutes = totalDuration.minus(hours.hours).inWholeMinutes.toInt()
    val seconds = if (includeSeconds) totalDuration.minus(hours.hours).minus(minutes.minutes).inWholeSeconds.toInt() else 0
    return listOfNotNull(
            hours.takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.hours_x, it, it) },
            minutes.takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.mins_x, it, it) },
            seconds.takeIf { it > 0 }?.let { context.resources.getQuantityString(R.plurals.secs_x, it, it) })
            .joinToString(" ")
}

/**
 * Calendar.getInstance uses the default zone, so hourOfDay and millisToHourMinute report local
 * wall-clock time.
 */
fun Long.toCalendar() = Calendar.getInstance().apply {
    timeInMillis = this@toCalendar
}

fun Calendar.hourOfDay() = get(Calendar.HOUR_OF_DAY)
fun Calendar.minuteOfHour() = get(Calendar.MINUTE)

fun Long.millisToHourMinute() = toCalendar().run { hourOfDay() to minuteOfHour() }
fun LocalTime.localTimeToHourMinute() = hour to minute
/**
 * Returns today in the default zone at the given hour and minute, with seconds and millis cleared;
 * (7, 30) gives today 07:30:00.000.
 */
fun Pair<Int, Int>.hourMinuteToDate() = Calendar.getInstance().apply {
    val (hour, minute) = this@hourMinuteToDate
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.MILLISECOND, 0)
    set(Calendar.SECOND, 0)
}.run { Date(timeInMillis) }

fun Factory.formatInstant(instant: Instant, length: DateFormatLength): StringSource = operation(StringFromDateOperation(instant, length))

fun Factory.formatDays(days: DaySchedule, format: DayAbbreviation = DayAbbreviation.TwoLetter) = operation(StringFromDaysOperation(days, format))

/**
 * Treats the list as a DaySchedule and uses three-letter day names instead of the two-letter
 * default.
 */
fun Factory.formatDayList(days: List<Boolean>) = formatDays(DaySchedule(days), DayAbbreviation.ThreeLetter)

/**
 * Seconds are shown by default only below one minute: 45 seconds includes them, 90 seconds does
 * not.
 */
fun Factory.formatDurationBuilder(duration: Duration, includeSeconds: Boolean = duration < 1.minutes) = operation(StringSourceFromDuration(duration, includeSeconds))

/**
 * Drops the date and formats only the time of day through formatTime.
 */
fun Factory.formatLocalTime(localTime: LocalDateTime) = StringSource.formatTime(localTime.time)
fun Factory.formatTime(localTime: LocalTime) = operation(StringFromTimeOperation(localTime))

fun Factory.formatTimePadded(localTime: LocalTime, spacePadHours: Boolean) = operation(HourAnMinuteOnlyOperation(localTime, spacePadHours))

fun Factory.formatTimeCompact(localTime: LocalTime) = operation(AmPmOnlyOperation(localTime))
