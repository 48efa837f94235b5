/*
 * Converts between java.util.Date and kotlinx.datetime types through epoch milliseconds, resolving
 * local values in a zone that defaults to the system zone.
 */
package app.util.kotlin

import java.util.Date
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun Instant.toDate() = Date(toEpochMilliseconds())

fun LocalDateTime.toDate(zone: TimeZone = TimeZone.currentSystemDefault()): Date =
    Date(toEpochMillis(zone))

/** Same as [toDateTimeToday] but converts to [Date] */
fun LocalTime.toDate(zone: TimeZone = TimeZone.currentSystemDefault()): Date =
    toDateTimeToday(zone).toDate(zone)

/**
 * A Date carries no zone, so the same Date gives a different wall-clock time in each zone.
 */
fun Date.toDateTime(zone: TimeZone = TimeZone.currentSystemDefault()): LocalDateTime {
    return Instant.fromEpochMilliseconds(time).toLocalDateTime(zone)
}
