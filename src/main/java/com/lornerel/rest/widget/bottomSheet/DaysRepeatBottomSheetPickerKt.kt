/*
 * Adds a setSelectedDays overload on WeekdaysDataSource that unpacks a Days into its seven flags,
 * Sunday through Saturday.
 */
@file:JvmName("DaysRepeatBottomSheetPickerKt")

package com.lornerel.rest.widget.bottomSheet

import com.lornerel.lib.util.Days
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource

fun WeekdaysDataSource.setSelectedDays(days: Days) {
    setSelectedDays(
        days.sunday,
        days.monday,
        days.tuesday,
        days.wednesday,
        days.thursday,
        days.friday,
        days.saturday,
    )
}
