/*
 * Applies a picked content item to an alarm's sound (SOUND or WIND_DOWN) or sunrise color (COLOR)
 * and returns the changed copy. Each branch stores the item's id, fetches the full item by that
 * id, and refreshes the settings from it when its id differs from the one already attached. It
 * then passes the item to setOrResetContentItem.
 */
package com.lornerel.rest.feature.remote.adult.viewModel

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Alarm

internal suspend fun EditAlarmRoutineViewModel.setContentItem(
    alarm: Alarm,
    type: Type,
    contentItem: ContentItem
): Alarm {
    return when (type) {
        Type.SOUND, Type.WIND_DOWN -> {
            var alarmSound = alarm.alarmSound.copy(id = contentItem.id)
            val item = fetchContentItem(alarmSound.id)

            // Null fields on the fetched item keep the current values.
            if (item?.id != alarmSound.contentItem?.id) {
                alarmSound = alarmSound.copy(
                    url = item?.soundUrl ?: alarmSound.url,
                    duration = item?.duration ?: alarmSound.duration,
                    until = item?.until ?: alarmSound.until
                )
            }

            alarm.copy(alarmSound = alarmSound.setOrResetContentItem(item))
        }

        Type.COLOR -> {
            var sunriseColor = alarm.sunriseColor.copy(id = contentItem.id)
            val item = fetchContentItem(sunriseColor.id)

            // If isCustomColor() holds, the color settings stay as they are.
            if (!sunriseColor.isCustomColor() && item?.id != sunriseColor.contentItem?.id) {
                sunriseColor = sunriseColor.copy(
                    duration = item?.duration ?: sunriseColor.duration,
                    color = item?.rgbColor?.value ?: sunriseColor.color,
                    white = item?.white ?: sunriseColor.white,
                    until = item?.until ?: sunriseColor.until
                )
            }

            alarm.copy(sunriseColor = sunriseColor.setOrResetContentItem(item))
        }
    }
}
