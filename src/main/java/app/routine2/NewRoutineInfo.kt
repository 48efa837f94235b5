/*
 * Holds settings for a new routine: step type, placement, and optional start time and weekdays.
 */
package app.routine2

import app.device.settings.EditStepType

data class NewRoutineInfo(
    val type: EditStepType,
    val onTouchRing: Boolean,
    val scheduled: Boolean,
    val startHour: Int?,
    val startMinute: Int?,
    val daysOfWeek: List<Boolean>?,
)
