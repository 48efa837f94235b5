/*
 * Turns a DaySchedule's day flags into a repeat label. repeatLabel tests the fixed patterns first:
 * none, weekdays, weekends, every day, then each single day. Only other combinations are listed
 * through toDayString, whose day index 0 is Sunday.
 */
package app.core

import android.content.Context
import app.common.DayAbbreviation
import app.common.DaySchedule
import com.lornerel.rest.R

/**
 * Formats a schedule into a human-readable repeat label.
 */
fun DaySchedule.repeatLabel(
    context: Context,
    separator: String = ", ",
    format: DayAbbreviation = DayAbbreviation.TwoLetter,
): String {
    // The order of checks matters: an empty days list satisfies both isNone and isEveryDay, so
    // isNone must come first for it to yield no_repeat.
    return when {
        isNone() -> context.getString(R.string.no_repeat)
        isWeekdays() -> context.getString(R.string.weekdays)
        isWeekends() -> context.getString(R.string.weekends)
        isEveryDay() -> context.getString(R.string.everyday)
        // Single day schedules
        isMonday() && !isTuesday() && !isWednesday() && !isThursday() && !isFriday() && !isSaturday() && !isSunday() ->
            context.getString(R.string.every_monday)

        !isMonday() && isTuesday() && !isWednesday() && !isThursday() && !isFriday() && !isSaturday() && !isSunday() ->
            context.getString(R.string.every_tuesday)

        !isMonday() && !isTuesday() && isWednesday() && !isThursday() && !isFriday() && !isSaturday() && !isSunday() ->
            context.getString(R.string.every_wednesday)

        !isMonday() && !isTuesday() && !isWednesday() && isThursday() && !isFriday() && !isSaturday() && !isSunday() ->
            context.getString(R.string.every_thursday)

        !isMonday() && !isTuesday() && !isWednesday() && !isThursday() && isFriday() && !isSaturday() && !isSunday() ->
            context.getString(R.string.every_friday)

        !isMonday() && !isTuesday() && !isWednesday() && !isThursday() && !isFriday() && isSaturday() && !isSunday() ->
            context.getString(R.string.every_saturday)

        !isMonday() && !isTuesday() && !isWednesday() && !isThursday() && !isFriday() && !isSaturday() && isSunday() ->
            context.getString(R.string.every_sunday)
        // Multiple day schedules (custom patterns)
        else -> when (format) {
            // ThreeLetter wraps the locale's names in prefix_every_format; every other format
            // returns the bare two-letter list.
            DayAbbreviation.ThreeLetter -> context.getString(
                R.string.prefix_every_format,
                toDayString(separator, true),
            )

            else -> toDayString(separator)
        }
    }
}

private fun DaySchedule.isNone() = days.none { it }

/** Exactly Monday to Friday. */
private fun DaySchedule.isWeekdays() =
    isMonday() && isTuesday() && isWednesday() && isThursday() && isFriday() && !isSaturday() && !isSunday()

/** Exactly Saturday and Sunday. */
private fun DaySchedule.isWeekends() =
    !isMonday() && !isTuesday() && !isWednesday() && !isThursday() && !isFriday() && isSaturday() && isSunday()

private fun DaySchedule.isEveryDay() = days.all { it }

/**
 * Lists the set days Sunday first: two-letter names as app.program.Days gives them, or the
 * locale's three-letter weekday names.
 */
private fun DaySchedule.toDayString(separator: String, threeLetter: Boolean = false): String {
    // shortWeekdays is indexed by Calendar constants and leaves slot 0 unused, so Calendar.SUNDAY
    // + index maps day index 0 to Sunday's name and index 6 to Saturday's.
    val shortWeekdays = java.text.DateFormatSymbols.getInstance().shortWeekdays
    // Only set flags pass the filter, and each keeps its original index. For example, Monday and
    // Wednesday set (indices 1 and 3) yield two names joined by the separator, Monday first.
    return days.withIndex()
        .filter { it.value }
        .joinToString(separator) { (index, _) ->
            if (threeLetter) shortWeekdays[java.util.Calendar.SUNDAY + index] else app.program.Days.dayName(index)
        }
}
