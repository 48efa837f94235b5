package app.util.kotlin

import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atDate
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

/** point in time - Jan 01, 1970 in UTC */
private val epochDateTime = lazy { Instant.fromEpochSeconds(0).toLocalDateTime(TimeZone.UTC) }

/** @return an instance of LocalDateTime representing Jan 01, 1970 as a point of time */
fun getEpochDateTime() = epochDateTime.value

/**
 * Uses the device zone at call time, so the same date gives a different instant after a zone
 * change.
 */
fun LocalDate.toStartOfDayInstant() = atStartOfDayIn(TimeZone.currentSystemDefault())

/** @return [LocalTime] from [hour] and [minute] with second and nanosecond set to 0 */
fun localTimeOf(hour: Int, minute: Int = 0): LocalTime {
    // Throws if hour is outside 0..23 or minute outside 0..59.
    return LocalTime(hour, minute)
}

/** @return [LocalDateTime] for today at [hour] and [minute] with second and nanosecond set to 0 */
fun localDateTimeAt(hour: Int, minute: Int): LocalDateTime = localTimeOf(hour, minute).toDateTimeToday()

/** Subtracts [change] from this time, wrapping around midnight */
fun LocalTime.minus(change: Duration): LocalTime = plus(-change)

/**
 * Returns the earliest possible [LocalDateTime] after [baseTime] that occurs at the given [LocalTime]
 */
fun LocalTime.nextDateTimeAfter(
    baseTime: LocalDateTime = LocalDateTime.Companion.currentDateTimeIn()
): LocalDateTime = if (this > baseTime.time) {
    // The comparison is strict, so a time equal to baseTime's time moves to the next day. For
    // example, 08:00 against a base of 08:00 gives tomorrow at 08:00.
    LocalDateTime(baseTime.date, this)
} else {
    LocalDateTime(
        baseTime.date.plus(1, DateTimeUnit.DAY),
        this
    )
}

/**
 * The default zone is read on every call, not once.
 */
fun LocalDateTime.Companion.currentDateTimeIn(zone: TimeZone = TimeZone.currentSystemDefault()): LocalDateTime =
    Clock.System.now().toLocalDateTime(zone)

fun LocalDate.Companion.todayIn(zone: TimeZone = TimeZone.currentSystemDefault()): LocalDate =
    LocalDateTime.currentDateTimeIn(zone).date

fun LocalTime.Companion.currentTimeIn(zone: TimeZone = TimeZone.currentSystemDefault()): LocalTime =
    LocalDateTime.currentDateTimeIn(zone).time

/** Adds [change] to this time, wrapping around midnight */
fun LocalTime.plus(change: Duration): LocalTime {
    // there are 86,400,000 milliseconds in a day.
    val day = 1.days.inWholeMilliseconds
    // milliseconds of the day after the change, wrapped to one day (it can still be negative)
    val normalize = (toMillisecondOfDay() + change.inWholeMilliseconds) % day
    // normalize value to a positive value within the range 0..< day
    val positive = (normalize + day) % day
    // Example: 23:30 plus 90 minutes is (84,600,000 + 5,400,000) % 86,400,000 = 3,600,000, which
    // is 01:00. Precision finer than a millisecond is dropped.
    return (LocalTime.fromMillisecondOfDay(positive.toInt()))
}

/** [LocalDate] plus n [DateTimeUnit.DAY] */
fun LocalDate.plusDays(days: Int): LocalDate {
    // Negative days move the date backwards.
    return plus(DatePeriod(days = days))
}

fun LocalDateTime.toEpochMillis(zone: TimeZone) =
    toInstant(zone).toEpochMilliseconds()


/**
 * Uses the device zone, so results shift if the system zone changes.
 */
fun LocalDateTime.toInstant(): Instant =
    toInstant(TimeZone.currentSystemDefault())

fun Instant.toLocalDateTime(): LocalDateTime =
    toLocalDateTime(TimeZone.currentSystemDefault())

/** @return [LocalDateTime] for today in [zone] at this time */
fun LocalTime.toDateTimeToday(zone: TimeZone = TimeZone.currentSystemDefault()): LocalDateTime {
    // "Today" is the date in zone, which can differ from the device's date.
    return atDate(LocalDate.todayIn(zone))
}
