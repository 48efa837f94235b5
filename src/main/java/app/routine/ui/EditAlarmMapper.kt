/*
 * Converts a fetched alarm with its content into editable form, mapping each content item through
 * fromContent and the packed day integer through fromInt.
 */
package app.routine.ui

import co.vallenor.rest.domain.model.Alarm
import app.common.fromInt
import app.core.scheduleDurationMinutes

internal fun Alarm.WithContent.toEditAlarm(): EditAlarm {
    return EditAlarm(
        color = color.contentItem.fromContent(),
        sound = sound.contentItem.fromContent(),
        days = fromInt(daysOfWeek).days,
        time = time.time,
        isEnabled = enabled,
        sunriseEnabled = colorStartsEarly,
        durationMinutes = scheduleDurationMinutes(),
        id = id,
    )
}
