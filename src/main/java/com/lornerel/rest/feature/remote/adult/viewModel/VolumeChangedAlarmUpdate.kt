/*
 * Alarm update that stores a new sound volume, passing the existing content item through
 * setOrResetContentItem like the sunrise updates.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.model.data.Alarm

internal class VolumeChangedAlarmUpdate(
    private val value: Int
) : suspend (Alarm) -> Alarm {

    override suspend fun invoke(alarm: Alarm): Alarm {
        val sound = alarm.alarmSound.copy(volume = value).setOrResetContentItem(alarm.alarmSound.contentItem)
        return alarm.copy(alarmSound = sound)
    }
}
