package com.lornerel.rest.domain.usecase.daldarix

import com.lornerel.lib.util.Days

import java.time.DayOfWeek

/**
 * Find how many days ahead of [dayOfWeek] the next day contained in this [Days] object is.
 *
 * The search walks forward through the week, one day at a time, until a contained day is found or
 * the whole week has been checked.
 *
 * When [excludeToday] is true, the search starts on the day after [dayOfWeek] and [dayOfWeek]
 * itself is only checked last, as 7 days ahead.
 *
 * @param dayOfWeek the day of the week to start the search from
 * @param excludeToday start the search on the day after [dayOfWeek].
 * @return the number of days ahead of [dayOfWeek] for the next contained day,
 * or -1 if this [Days] object contains no day at all
 */
internal fun Days.findDaysAhead(
    dayOfWeek: DayOfWeek,
    excludeToday: Boolean,
): Int {
    // The count starts at 1 when excluding today so it stays equal to the distance between
    // dayOfWeek and the day being checked.
    var daysAhead = if (excludeToday) 1 else 0

    val startDay = if (excludeToday) dayOfWeek.plus(1L) else dayOfWeek
    var day = startDay

    while (true) {
        if (containsDay(day)) {
            return daysAhead
        }
        // DayOfWeek.plus wraps Saturday to Sunday. For example, starting on Monday with only
        // Wednesday set returns 2.
        day = day.plus(1L)
        daysAhead++
        if (startDay == day) {
            return -1
        }
    }
}

/**
 * The when covers every DayOfWeek value, so no else branch is needed.
 */
private fun Days.containsDay(dayOfWeek: DayOfWeek) = when (dayOfWeek) {
    DayOfWeek.SUNDAY -> sunday
    DayOfWeek.MONDAY -> monday
    DayOfWeek.TUESDAY -> tuesday
    DayOfWeek.WEDNESDAY -> wednesday
    DayOfWeek.THURSDAY -> thursday
    DayOfWeek.FRIDAY -> friday
    DayOfWeek.SATURDAY -> saturday
}
