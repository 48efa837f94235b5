package app.formatting

import app.common.DaySchedule

/**
 * Zero-padded to [length] digits, e.g. 7.format(2) is "07".
 */
fun Int.format(length: Int): String = toString().padStart(length, '0')

/**
 * The initials of the days that are on, Sunday first, e.g. [Su, M, Tu].
 */
fun DaySchedule.format(): List<String> =
    days.take(DAY_INITIALS.size).withIndex().filter { it.value }.map { DAY_INITIALS[it.index] }

private val DAY_INITIALS = listOf("Su", "M", "Tu", "W", "Th", "F", "Sa")
