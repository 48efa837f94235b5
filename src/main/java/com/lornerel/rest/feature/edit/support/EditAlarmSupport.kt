package com.lornerel.rest.feature.edit.support

import app.common.DaySchedule
import app.common.intToFraction
import app.common.toRawValue
import app.common.PlaybackDuration
import app.routine.StepColor2
import app.routine.StepSound2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Alarm
import app.content.usecase.FetchSuperContent
import app.util.kotlin.toDateTimeToday
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

private suspend fun createAlarmSound(
    soundId: Long,
    intensity: Int,
    loadSound: suspend (Long) -> SoundContent2?,
) = loadSound(soundId)
    ?.let { StepSound2(it, intensity) }
    ?: throw IllegalArgumentException("Sound Content couldn't be found for $soundId")

/**
 * Same pattern as createAlarmSound, for the sunrise color, so neither helper depends on
 * FetchSuperContent directly.
 */
private suspend fun createSunriseColorWithContent(
    colorId: ContentId,
    intensity: Int,
    loadColor: suspend (ContentId) -> ColorItem?,
) = loadColor(colorId)
    ?.let { StepColor2(it, intensity) }
    ?: throw IllegalArgumentException("Color content couldn't be found for $colorId")

// Falls back to the default sound content when sound is disabled.
private fun soundIdOrDefault(
    id: Long,
    soundEnabled: Boolean,
) = (id.takeIf { soundEnabled }) ?: 19998L

internal suspend fun toDomain(
    state: InternalEditedAlarmState,
    initialAlarm: Alarm,
    fetchSuperContent: FetchSuperContent,
): Alarm = with(state) {
    val content = fetchSuperContent

    // active, enabled and macAddress come from initialAlarm because the edit state has no such
    // fields. A blank or whitespace-only name becomes the fixed default string. Brightness and
    // volume are fractions and go back through toRawValue. Either content lookup can throw.
    Alarm(
        id = id,
        name = name.takeIf { it.isNotBlank() } ?: "Alarm_Default_Name",
        active = initialAlarm.isActive,
        enabled = initialAlarm.isEnabled,
        sunriseEnabled = lightEnabled,
        sunriseColor = createSunriseColorWithContent(
            colorId = lightInfo.colorId,
            intensity = toRawValue(brightness),
        ) { contentId -> content.fetchContent(id = contentId, type = ColorItem::class) },
        sunriseDuration = sunriseDurationSeconds,
        alarmSound = createAlarmSound(
            soundId = soundIdOrDefault(
                id = ContentIdConverter.toLong(soundId),
                soundEnabled = soundEnabled,
            ),
            intensity = toRawValue(volume),
        ) { soundContentId -> content.fetchById(id = soundContentId, type = SoundContent2::class) },
        macAddress = initialAlarm.macAddress,
        alarmSoundDuration = PlaybackDuration.FiniteDuration(alarmSoundDurationSeconds),
        schedule = Alarm.TimeData(
            startTime = startTime.toDateTimeToday(),
            daysOfWeek = DaySchedule(daysOfWeek)
        ),
    )
}

internal fun toEditState(alarm: Alarm) = with(alarm) {
    // Arguments are positional, so their order must match InternalEditedAlarmState's constructor.
    // Sound counts as enabled unless the content is NoSound, and the last argument is always
    // false.
    InternalEditedAlarmState(
        id,
        name,
        alarmSound.content !is SoundContent2.NoSound,
        sunriseEnabled,
        ColorSelectionInfo.Content(sunriseColor.content.id),
        intToFraction(sunriseColor.intensity),
        sunriseDuration,
        // A missing sound content falls back to the default sound
        alarmSound.content.id
            .takeUnless { alarmSound.content.hasDefaultId() }
            ?: ContentId.HatchContentId(10028L),
        intToFraction(alarmSound.volume),
        alarm.startTime.time,
        daysOfWeek.days,
        alarmSoundDuration.seconds,
        false,
    )
}
