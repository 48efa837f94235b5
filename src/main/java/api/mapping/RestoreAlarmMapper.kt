/*
 * Converts alarms between the domain model and the restore API model, handing color and sound
 * steps to their own mappers. Reading back from the API always gives an alarm without content.
 * applyContentItem then places a content item on the sound or color step according to its preset
 * type.
 */
package api.mapping

import app.mapper.toSeries
import app.mapper.toTrack
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.Preset2.PresetType
import app.util.kotlin.toDate
import app.util.kotlin.toDateTime

fun Alarm.WithContent.applyContentItem(contentItem: ContentItem): Alarm =
    when (contentItem.type) {
        // Wind-down and sound presets attach as a series on the sound step. Every other type,
        // including any not listed, attaches as a track on the color step.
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
 * time goes to the API as a Date (toDate), and toAlarmDomain reads it back with toDateTime.
 */
fun Alarm.toRestoreAlarmApi() = RestoreAlarmApi(
    id = id,
    time = time.toDate(),
    color = color.toRestoreColorApi(),
    sound = sound.toRestoreSoundApi(),
    daysOfWeek = daysOfWeek,
    macAddress = macAddress,
    active = active,
    enabled = enabled,
    absoluteTime = absoluteTime,
    colorStartsEarly = colorStartsEarly
)

fun RestoreAlarmApi.toAlarmDomain() = Alarm.WithoutContent(
    id = id,
    time = time.toDateTime(),
    color = color.toColorDomain(),
    sound = sound.toSoundDomain(),
    daysOfWeek = daysOfWeek,
    macAddress = macAddress,
    active = active,
    enabled = enabled,
    absoluteTime = absoluteTime,
    colorStartsEarly = colorStartsEarly,
)
