/*
 * Alarm update that sets only the sunrise flag, leaving the stored intensity and other sunrise
 * settings as they were.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

internal class SunriseEnabledChangedAlarmUpdate(
    private val isChecked: Boolean
) : suspend (Alarm) -> Alarm {

    override suspend fun invoke(alarm: Alarm): Alarm =
        alarm.copy(sunriseEnabled = isChecked)
}
