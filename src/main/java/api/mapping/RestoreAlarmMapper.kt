package api.mapping

import app.mapper.toSeries
import app.mapper.toTrack
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Preset2.PresetType
import app.util.kotlin.formatTime
import app.util.kotlin.parseTime

/**
 * Wind-down and sound content attaches to the sound step as a series. Every other type goes on the
 * color step as a track.
 */
fun Alarm.WithContent.applyContentItem(contentItem: ContentItem): Alarm =
    when (contentItem.type) {
        PresetType.WIND_DOWN, PresetType.SOUND -> copy(
            sound = sound.copy(
                contentItem = contentItem.toSeries()
            )
        )

        else -> copy(
            color = color.copy(
                contentItem = contentItem.toTrack()
            )
        )
    }

/**
 * time is written as text by formatTime, and toAlarmDomain reads it back with parseTime.
 */
fun Alarm.toRestoreAlarmApi() = RestoreAlarmApi(
    id = id,
    time = formatTime(time),
    color = color.toRestoreColorApi(),
    sound = sound.toRestoreSoundApi(),
    daysOfWeek = daysOfWeek,
    macAddress = macAddress,
    active = active,
    enabled = enabled,
    absoluteTime = absoluteTime,
    colorStartsEarly = colorStartsEarly
)

/**
 * This always yields an alarm without content. Content can be attached with applyContentItem.
 */
fun RestoreAlarmApi.toAlarmDomain() = Alarm.WithoutContent(
    id = id,
    time = parseTime(time),
    color = color.toColorDomain(),
    sound = sound.toSoundDomain(),
    daysOfWeek = daysOfWeek,
    macAddress = macAddress,
    active = active,
    enabled = enabled,
    absoluteTime = absoluteTime,
    colorStartsEarly = colorStartsEarly,
)
