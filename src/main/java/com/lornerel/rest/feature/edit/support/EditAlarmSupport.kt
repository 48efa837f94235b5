package com.lornerel.rest.feature.edit.support

import app.common.DaySchedule
import alarmtypes.IntensityConverter
import app.common.PlaybackDuration
import alarmsettings.AlarmColorSetting
import alarmsettings.AlarmSoundSetting
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import app.content.usecase.FetchSuperContent
import co.vallenor.util.kotlin.normalize
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

/**
 * Throws IllegalArgumentException when the loader returns null, so an alarm is never built without
 * sound content.
 */
private suspend fun createAlarmSound(
    soundId: Long,
    intensity: Int,
    loadSound: suspend (Long) -> SoundContent2?,
) = loadSound(soundId)
    ?.let { AlarmSoundSetting(it, intensity) }
    ?: throw IllegalArgumentException("Sound Content couldn't be found for $soundId")

private suspend fun createSunriseColorWithContent(
    colorId: ContentId,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?,
) = loadColor(colorId)
    ?.let { AlarmColorSetting(it, intensity) }
    ?: throw IllegalArgumentException("Color content couldn't be found for $colorId")

// Falls back to the default sound content when sound is disabled.
private fun soundIdOrDefault(
    id: Long,
    soundEnabled: Boolean,
) = (id.takeIf { soundEnabled }) ?: 19998L

/**
 * Requires both the selected color and the resolved sound to be fetchable. Otherwise this throws
 * IllegalArgumentException.
 */
internal suspend fun toDomain(
    state: InternalEditedAlarmState,
    initialAlarm: Alarm,
    fetchSuperContent: FetchSuperContent,
): Alarm = with(state) {
    val content = fetchSuperContent

    // Active and enabled flags and the MAC address come from initialAlarm, not from the edited
    // state. A blank or whitespace-only name is replaced with the default name.
    Alarm(
        id = id,
        name = name.takeIf { it.isNotBlank() } ?: "Alarm_Default_Name",
        isActive = initialAlarm.isActive,
        isEnabled = initialAlarm.isEnabled,
        isSunriseEnabled = lightEnabled,
        sunriseColor = createSunriseColorWithContent(
            colorId = lightInfo.colorId,
            intensity = IntensityConverter.toIntensity(brightness),
        ) { contentId -> content.fetchContent(id = contentId, type = ColorItem::class) },
        sunriseDuration = sunriseDurationSeconds,
        alarmSound = createAlarmSound(
            soundId = soundIdOrDefault(
                id = ContentIdConverter.toLong(soundId),
                soundEnabled = soundEnabled,
            ),
            intensity = IntensityConverter.toIntensity(volume),
        ) { soundContentId -> content.fetchSound(contentId = soundContentId, type = SoundContent2::class) },
        macAddress = initialAlarm.macAddress,
        alarmSoundDuration = PlaybackDuration.FiniteDuration(alarmSoundDurationSeconds),
        creationData = Alarm.AlarmTimeData(
            timeOfDay = startTime.normalize(),
            daysOfWeek = DaySchedule(daysOfWeek)
        ),
    )
}

internal fun toEditState(alarm: Alarm) = with(alarm) {
    // Arguments are positional, so their order must match the InternalEditedAlarmState
    // constructor. Sound counts as enabled only when the alarm's sound content is non-empty.
    InternalEditedAlarmState(
        id,
        name,
        alarmSound.content.isEmpty().not(),
        isSunriseEnabled,
        ColorSelectionInfo.Content(sunriseColor.content.color),
        IntensityConverter.fromIntensity(sunriseColor.brightness),
        sunriseDuration,
        // A missing sound content falls back to the default sound
        alarmSound.content.contentId
            .takeUnless { ContentIdConverter.isNone(it) }
            ?: ContentId.HatchContentId(10028L),
        IntensityConverter.fromIntensity(alarmSound.volume),
        alarm.startTime.toLocal(),
        daysOfWeek.asList(),
        alarmSoundDuration.seconds,
        false,
    )
}
