/*
 * Holds one editable restore alarm and builds a domain alarm from it, with its color and sound
 * content filled in. updateAlarm replaces the state, and mapLatest then rebuilds the domain alarm
 * from the newest value, cancelling any rebuild still running. The result is shared lazily with
 * one replay, so the first collector starts the mapping and later collectors get the last alarm
 * built. The device's time zone is read once per rebuild and not watched.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.data.api.model.RestoreAlarmApi
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.Alarm
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.IntensityStep
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.VolumeStep
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.shareIn
import kotlinx.datetime.TimeZone
import app.mapper.toDataItem
import app.mapper.toPlayable
import app.mapper.toTrack
import app.api.ContentLibraryRepository
import app.routine.DurationType
import app.util.kotlin.toDateTime
import app.util.kotlin.toEpochMillis
import app.util.kotlin.toDateTimeToday

class EditAlarmViewModel(
    alarm: RestoreAlarmApi,
    private val contentRepository: ContentLibraryRepository,
    private val deviceStateEmitter: DeviceState
) : ViewModel() {

    /**
     * Starts from the constructor's alarm and is the only value the domain alarm is built from.
     */
    private val alarmState = MutableStateFlow(alarm)
    val alarm: StateFlow<RestoreAlarmApi> = alarmState
    /**
     * Color content uses the item carried on the API color when present and only otherwise looks
     * it up by id, while sound content is always looked up by id in the repository.
     */
    val domainAlarm: SharedFlow<Alarm.WithContent> = alarmState.mapLatest {
        Alarm.WithContent(
            id = it.id,
            time = it.time.toDateTime(),
            color = IntensityStep.ContentIntensityStep(
                intensity = it.color.intensity,
                duration = it.color.duration,
                untilEnum = it.color.until?.let { until -> DurationType.fromValue(until) },
                contentItem = it.color.contentItem?.toTrack()
                    ?: contentRepository.getContentById(it.color.id)
                        ?.toDataItem()
                        ?.toPlayable()
                        as ColorItem
            ),
            sound = VolumeStep.ContentVolumeStep(
                volume = it.sound.volume,
                duration = it.sound.duration,
                untilEnum = it.sound.until?.let { until -> DurationType.fromValue(until) },
                contentItem = contentRepository.getContentById(it.sound.id)
                    ?.toDataItem()
                    ?.toPlayable()
                    as SoundContent2
            ),
            daysOfWeek = it.daysOfWeek,
            macAddress = it.macAddress,
            active = it.active,
            enabled = it.enabled,
            absoluteTime = it.absoluteTime,
            colorStartsEarly = it.colorStartsEarly
        ).run {
            // Falls back to the system zone when the device reports none
            val timeZone = deviceStateEmitter.combinedState.value.timeZone?.id?.let { id -> TimeZone.of(id) }
                ?: TimeZone.currentSystemDefault()

            // The time of day is moved onto today's date.
            val localDateTime = time.time.toDateTimeToday()

            // Example: an alarm set for 07:30 becomes today's date at 07:30, and absoluteTime is
            // recomputed as epoch millis in the chosen zone, replacing the value from the API.
            copy(
                time = localDateTime,
                absoluteTime = localDateTime.toEpochMillis(timeZone)
            )
        }
    }.shareIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        replay = 1
    )

    /**
     * StateFlow skips a value equal to the current one, so passing an equal alarm triggers no
     * rebuild.
     */
    fun updateAlarm(updatedAlarm: RestoreAlarmApi) {
        alarmState.value = updatedAlarm
    }
}
