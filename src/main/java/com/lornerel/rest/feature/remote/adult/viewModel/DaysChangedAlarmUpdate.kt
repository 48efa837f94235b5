/*
 * Alarm update that replaces the days of week with ones built from a per-day boolean list, leaving
 * every other field unchanged.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.util.asDaysFromBooleanList

internal class DaysChangedAlarmUpdate(
    private val daysList: List<Boolean>
) : suspend (Alarm) -> Alarm {

    override suspend fun invoke(alarm: Alarm): Alarm =
        alarm.copy(daysOfWeek = daysList.asDaysFromBooleanList())
}
