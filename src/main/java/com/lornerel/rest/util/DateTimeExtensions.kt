/*
 * Converts between LocalDateTime, ZonedDateTime and Date through epoch milliseconds, using the
 * system zone by default. Also finds the next occurrence of a time of day.
 */
package com.lornerel.rest.util

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.concurrent.TimeUnit

fun LocalDateTime.toEpochMillisecond(zoneId: ZoneId = ZoneId.systemDefault()): Long {
    // Both toEpochMillisecond versions go through epoch seconds, so sub-second parts are dropped:
    // 12:00:00.750 yields the same millis as 12:00:00.
    return atOffset(zoneId.rules.getOffset(this))
        .toEpochSecond()
        .let(TimeUnit.SECONDS::toMillis)
}

fun LocalDateTime.asDate(zoneId: ZoneId = ZoneId.systemDefault()) = Date(toEpochMillisecond(zoneId))

fun Date.asZonedDateTime(zoneId: ZoneId = ZoneId.systemDefault()): ZonedDateTime {
    return DateTimeFactories.zonedDateTime(time, zoneId)
}

fun Date.asLocalDateTime(zoneId: ZoneId = ZoneId.systemDefault()) = asZonedDateTime(zoneId).toLocalDateTime()

fun ZonedDateTime.toEpochMillisecond() = TimeUnit.SECONDS.toMillis(toEpochSecond())

fun ZonedDateTime.asDate(): Date {
    return Date(toEpochMillisecond())
}

/**
 * Returns today at this time if that is still ahead of now, else tomorrow; a time equal to now
 * counts as past.
 */
fun LocalTime.nearestDate() = atDate(LocalDate.now()).let { candidate ->
    if (candidate.isAfter(LocalDateTime.now())) candidate else candidate.plusDays(1)
}
