/*
 * Converts epoch milliseconds into zoned or local date-times, using the system default zone unless
 * given; the local variant builds the zoned one and drops its zone.
 */
package com.lornerel.rest.util

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

object DateTimeFactories {

    fun localDateTime(
        milli: Long,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): LocalDateTime = zonedDateTime(milli, zoneId).toLocalDateTime()

    fun zonedDateTime(
        milli: Long,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): ZonedDateTime = ZonedDateTime.ofInstant(Instant.ofEpochMilli(milli), zoneId)

}
