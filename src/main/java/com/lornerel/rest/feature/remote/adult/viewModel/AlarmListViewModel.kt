/*
 * Maps a domain alarm to its UI model, formatting its schedule and start time for display.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import android.content.Context

import com.lornerel.lib.domain.model.data.Alarm
import com.lornerel.rest.ui.model.UiAlarm
import com.lornerel.rest.util.getReadableSchedule

private const val OPERATION_COMPLETE_MESSAGE_DURATION_SECONDS = 4000L

/**
 * An image URL is null when the sunrise color or alarm sound has no content item.
 */
private fun Alarm.toUi(context: Context) = UiAlarm(
    id = id,
    sunriseImageUrl = sunriseColor.contentItem?.imageUrl,
    alarmSoundImageUrl = alarmSound.contentItem?.imageUrl,
    daysOfWeek = getReadableSchedule(daysOfWeek, context),
    time = startTime.toLocalTime().format(UiAlarm.formatter),
    toggled = enabled,
)
