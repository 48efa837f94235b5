/*
 * Editable alarm state: optional color and sound content, per-day repeat flags, time, switches,
 * duration and nullable id.
 */
package app.routine.ui

import app.util.kotlin.TimeOfDay

internal data class EditAlarm(
    val color: ZalteLioContent?,
    val sound: ZalteLioContent?,
    val days: List<Boolean>,
    val time: TimeOfDay,
    val isEnabled: Boolean,
    val sunriseEnabled: Boolean,
    val durationMinutes: Int,
    val id: Long?
)
