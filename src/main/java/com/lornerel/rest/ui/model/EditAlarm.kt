/*
 * Immutable snapshot of an alarm for the edit screen; color, sound and id may be null.
 */
package com.lornerel.rest.ui.model

internal data class EditAlarm(
    val color: ZalteLioContent? = null,
    val sound: ZalteLioContent? = null,
    val days: List<Boolean>,
    val time: String,
    val isEnabled: Boolean,
    val sunriseEnabled: Boolean,
    val durationMinutes: Int,
    val id: Long?,
)
