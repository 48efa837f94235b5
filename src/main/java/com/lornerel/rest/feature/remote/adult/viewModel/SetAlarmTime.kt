/*
 * Copies the alarm with startTime from nearestDate() of hour:minute; LocalTime.of throws on
 * out-of-range values.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.util.nearestDate
import java.time.LocalTime

internal fun Alarm.setAlarmTime(hourOfDay: Int, minute: Int): Alarm {
    val time = LocalTime.of(hourOfDay, minute)
    return copy(startTime = time.nearestDate())
}
