/*
 * Alarm update applying a new sunrise intensity. A positive value enables sunrise and stores that
 * value. Any other value disables sunrise and stores alarmDefaultIntensity.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

internal class IntensityChangedAlarmUpdate(
    private val value: Int
) : suspend (Alarm) -> Alarm {

    override suspend fun invoke(alarm: Alarm): Alarm {
        val sunriseColor = alarm.sunriseColor
        // Negative values also count as off, because the test is value > 0. For example, 40 gives
        // enabled with intensity 40, while -5 gives disabled with the default.
        val isSunriseEnabled = value > 0
        // An intensity of zero turns the sunrise off and restores the default intensity
        val newSunriseColor =
            if (value > 0) sunriseColor
                .copy(intensity = value).setOrResetContentItem(sunriseColor.contentItem)
            else sunriseColor
                .copy(intensity = alarmDefaultIntensity).setOrResetContentItem(sunriseColor.contentItem)
        return alarm.copy(
            sunriseEnabled = isSunriseEnabled,
            sunriseColor = newSunriseColor
        )
    }
}
