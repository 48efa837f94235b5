/*
 * Counts the days from a given weekday to the next day the DaySchedule enables, optionally
 * skipping the given day. The public extension hands off to a private loop that reads one flag per
 * weekday.
 */
package app.daldarix

import app.common.DaySchedule
import java.time.DayOfWeek

internal fun DaySchedule.daysUntilEnabled(
    dayOfWeek: DayOfWeek,
    excludeToday: Boolean,
) = countDaysUntilEnabled(dayOfWeek, excludeToday)

private fun DaySchedule.isDayEnabled(dayOfWeek: DayOfWeek): Boolean = when (dayOfWeek) {
    DayOfWeek.SUNDAY -> sunday()
    DayOfWeek.MONDAY -> monday()
    DayOfWeek.TUESDAY -> tuesday()
    DayOfWeek.WEDNESDAY -> wednesday()
    DayOfWeek.THURSDAY -> thursday()
    DayOfWeek.FRIDAY -> friday()
    DayOfWeek.SATURDAY -> saturday()
}

private fun DaySchedule.countDaysUntilEnabled(dayOfWeek: DayOfWeek, excludeToday: Boolean): Int {
    var daysUntilEnabled = 0
    var currentDay = dayOfWeek
    if (excludeToday) {
        currentDay = dayOfWeek.plus(1)
        daysUntilEnabled = 1
    }
    // A full week is checked, starting from the first counted day
    val startDay = currentDay
    while (true) {
        if (isDayEnabled(currentDay)) {
            return daysUntilEnabled
        }
        // The loop stops once seven days are checked. With excludeToday set, the given day is
        // checked last: from Monday with only Monday enabled, it returns 7.
        if (startDay == currentDay.plus(1)) {
            return NO_DAYS_ENABLED
        }
        daysUntilEnabled++
        currentDay = currentDay.plus(1)
    }
}

/**
 * Returned when no day of the week is enabled.
 */
private const val NO_DAYS_ENABLED = -1
