package com.lornerel.rest.composables.picker

import co.vallenor.compose.util.resources.StringSource
import kotlinx.datetime.LocalTime

/**
 * A time row that opens a picker: the time shown, its text, the clock format, and what a pick
 * does with the chosen hour and minute.
 */
data class TimePickerItem(
    val time: LocalTime,
    val textForTime: StringSource,
    val is24Hour: Boolean = false,
    val onTimeSelected: (hour: Int, minute: Int) -> Unit = { _, _ -> },
)
