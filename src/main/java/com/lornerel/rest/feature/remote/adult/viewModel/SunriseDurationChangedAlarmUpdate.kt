/*
 * Alarm update that sets the sunrise duration from a minute count, storing it on the sunrise color
 * in seconds.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

import java.util.concurrent.TimeUnit

internal class SunriseDurationChangedAlarmUpdate(
    private val durationMin: Int
) : suspend (Alarm) -> Alarm {

    override suspend fun invoke(alarm: Alarm): Alarm {
        val sunriseColor = alarm.sunriseColor.copy(
            duration = TimeUnit.MINUTES.toSeconds(durationMin.toLong()).toInt(),
        ).setOrResetContentItem(alarm.sunriseColor.contentItem)
        return alarm.copy(sunriseColor = sunriseColor)
    }
}
