/*
 * Turns the Days type into readable schedule text and converts it to and from per-day boolean
 * lists and weekday button items. The converters write each list element into the Days bitSet by
 * its position.
 */
package com.lornerel.rest.util

import android.content.Context
import com.lornerel.lib.util.Days
import com.lornerel.rest.R
import com.touchboarder.weekdaysbuttons.WeekdaysDataItem

/**
 * Named groups are checked first, so a Days matching weekdays gets that label before the
 * single-day branches. An "every day" string is chosen only when exactly one day is set. Any other
 * mix falls back to daysString.
 */
fun Days.getReadableSchedule(context: Context): String {
    return when {
        this.empty -> context.getString(R.string.no_repeat)
        this.weekdays -> context.getString(R.string.weekdays)
        this.weekends -> context.getString(R.string.weekends)
        this.everyday -> context.getString(R.string.everyday)
        this.monday && !this.tuesday && !this.wednesday && !this.thursday && !this.friday && !this.saturday && !this.sunday ->
            context.getString(R.string.every_monday)
        !this.monday && this.tuesday && !this.wednesday && !this.thursday && !this.friday && !this.saturday && !this.sunday ->
            context.getString(R.string.every_tuesday)
        !this.monday && !this.tuesday && this.wednesday && !this.thursday && !this.friday && !this.saturday && !this.sunday ->
            context.getString(R.string.every_wednesday)
        !this.monday && !this.tuesday && !this.wednesday && this.thursday && !this.friday && !this.saturday && !this.sunday ->
            context.getString(R.string.every_thursday)
        !this.monday && !this.tuesday && !this.wednesday && !this.thursday && this.friday && !this.saturday && !this.sunday ->
            context.getString(R.string.every_friday)
        !this.monday && !this.tuesday && !this.wednesday && !this.thursday && !this.friday && this.saturday && !this.sunday ->
            context.getString(R.string.every_saturday)
        !this.monday && !this.tuesday && !this.wednesday && !this.thursday && !this.friday && !this.saturday && this.sunday ->
            context.getString(R.string.every_sunday)
        else -> this.daysString
    }
}

/**
 * Item i sets bit i, so the list order must match the bit order that Days reads its day flags
 * from.
 */
fun List<WeekdaysDataItem>.asDays(): Days =
    Days().also { days ->
        forEachIndexed { index, item -> days.bitSet.set(index, item.isSelected) }
    }

fun List<Boolean>.asDaysFromBooleanList() =
    Days().also { days ->
        forEachIndexed { index, value -> days.bitSet.set(index, value) }
    }

/**
 * The order runs Sunday to Saturday, so passing this list to asDaysFromBooleanList writes these
 * values to bits 0 through 6 in that order.
 */
fun Days.asBooleanList() =
    buildList {
        add(sunday)
        add(monday)
        add(tuesday)
        add(wednesday)
        add(thursday)
        add(friday)
        add(saturday)
    }
