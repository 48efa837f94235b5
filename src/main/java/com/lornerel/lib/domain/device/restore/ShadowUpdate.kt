/*
 * Builds the next NightlightDeviceState from one shadow update message in three passes: fields
 * from the desired section, then fields from the reported section, then an isInitialized flag set
 * by comparing the two sections' versions. Each pass copies from the result of the one before, so
 * later passes keep earlier values unless they overwrite them. Default color, default sound, the
 * latest routine and the alarm list are compared against oldState and fetched from
 * ContentRepository only when they changed or are unknown. Every such fetch blocks the calling
 * thread through runBlocking.
 */
package com.lornerel.lib.domain.device.restore

import co.vallenor.rest.domain.model.AlarmColor
import co.vallenor.rest.domain.model.AlarmSound
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.RestoreAlarm
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.ContentRepository
import app.common.RGBColor
import com.lornerel.lib.domain.device.DeviceStateReducerReferences
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.restore.ShadowPayload
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toKotlinLocalDate
import reducer.ContentCardsSource

/**
 * Reducer that applies a shadow update message to a [NightlightDeviceState].
 */
internal class ShadowUpdate(
    private val shadowMessage: com.lornerel.lib.domain.protocol.shadow.ShadowUpdate<ShadowPayload>,
    private val deviceStateReducerReferences: DeviceStateReducerReferences,
) : ContentCardsSource<NightlightDeviceState> {

    /**
     * Loads content by id, blocking the calling thread.
     */
    private fun fetchContent(contentId: Long, contentRepository: ContentRepository): Content2? =
        runBlocking {
            // Runs the repository call inside runBlocking, so reduce blocks until the content
            // returns. A null result is passed through to the caller.
            contentRepository.getContent(contentId)
        }

    /**
     * Passes are applied in order: desired, then reported, then version comparison. oldState is
     * read only for comparisons and reuse, never changed.
     */
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        // Holds the latest copy after each pass. When both sections are null, only isInitialized
        // changes, and it becomes false.
        var newState = oldState

        val contentRepository = deviceStateReducerReferences.contentRepository

        // Apply the desired state
        val stateMessageRestoreExtractor = shadowMessage.state.desired

        // Read before the branch so the final pass can use it. It is null when desired is absent,
        // which forces isInitialized to false.
        val maxMetaVersion = stateMessageRestoreExtractor?.version

        if (stateMessageRestoreExtractor != null) {
            // Either subsection may be null. Fields taken from a missing subsection become null or
            // fall back to 0 rather than keeping their old values.
            val palette = stateMessageRestoreExtractor.color
            val paletteWifi = stateMessageRestoreExtractor.sound

            // Overwrites every listed field whenever desired is present. For example, a desired
            // section with no color sets colorContentId to null and currentVolume to 0.
            newState = newState.copy(
                isPowerOn = palette?.intensity ?: 0,
                colorContentId = palette?.id,
                deviceDefaults = palette?.until?.let { Until.parse(it) },
                currentVolume = palette?.duration ?: 0,
                // Content id 9999 carries a user-defined color
                contentUserColor = palette?.takeIf { it.id == 9999L }?.let {
                    // Missing channels default to 0. For example, red 255, green null and blue 10
                    // give channels 255, 0 and 10.
                    RGBColor.fromShorts(
                        it.red?.toShort() ?: 0,
                        it.green?.toShort() ?: 0,
                        it.blue?.toShort() ?: 0,
                    )
                },
                colorPaletteContentUserBrightness = palette?.brightness?.toUShort(),
                soundContentId = paletteWifi?.volume ?: 0,
                soundContentDuration = paletteWifi?.id,
                soundContentEnds = paletteWifi?.until?.let { Until.parse(it) },
                soundContentCurrentVolume = paletteWifi?.duration ?: 0,
                ssid = stateMessageRestoreExtractor.clock?.onTime,
                wifiSecurity = stateMessageRestoreExtractor.clock?.offTime,
                wifiRssi = stateMessageRestoreExtractor.clock?.turnOffMode,
                wifiDisconnectReason = stateMessageRestoreExtractor.clock?.brightness?.toUInt() ?: 0u,
                deviceActivity = stateMessageRestoreExtractor.clock?.flags?.let {
                    // Present only when clock flags are sent. Otherwise deviceActivity becomes
                    // null.
                    NightlightDeviceState.DeviceActivity(
                        it
                    )
                },
                playState = stateMessageRestoreExtractor.content?.playing ?: Playing.NONE,
                isPlaying = (stateMessageRestoreExtractor.content?.playing ?: Playing.NONE) != Playing.NONE,

                osVersion = stateMessageRestoreExtractor.requestedFirmware?.version,
                appVersion = stateMessageRestoreExtractor.requestedFirmware?.url,
                firmwareUpdateAvailable = stateMessageRestoreExtractor.requestedFirmware?.isForced ?: false,
                contentUpdates = stateMessageRestoreExtractor.content?.requested?.routine?.id,
                contentUser = stateMessageRestoreExtractor.content?.contentUser,
                soundContent = paletteWifi,
                colorContent = palette,
            )
        }

        // Apply the reported state
        val stateMessageMetaQuery = shadowMessage.state.reported
        // alarmIds and reportedRoutineId drive the alarm reload and the routine fetch below.
        val stateMessageMetaStates = stateMessageMetaQuery?.content
        val alarmIds = stateMessageMetaStates?.alarmIds
        val reportedRoutineId = stateMessageMetaStates?.routineId

        val reportedVersion = stateMessageMetaQuery?.version

        // When reported is absent, every field in this block keeps the value from the desired pass
        // or from oldState.
        if (stateMessageMetaQuery != null) {
            newState = newState.copy(
                latestAlarmTimestamp = stateMessageMetaQuery.latestAlarmTimestamp,
                timezone = stateMessageMetaQuery.timezone,
                isOnline = stateMessageMetaQuery.isOnline,
                isCharging = stateMessageMetaQuery.isCharging ?: false,
                firmwareVersion = stateMessageMetaQuery.deviceInfo?.firmwareVersion,
                hardwareVersion = stateMessageMetaQuery.deviceInfo?.hardwareVersion ?: -1,
                defaultColorId = stateMessageMetaQuery.deviceDefaults?.colorId,
                defaultColorBrightness = stateMessageMetaQuery.deviceDefaults?.colorBrightness,
                // Reuse the known default color unless its id changed
                defaultColor = stateMessageMetaQuery.deviceDefaults?.colorId?.let { colorId ->
                    if (oldState.defaultColor?.takeIf { ContentIdConverter.toLong(it.contentId) == colorId } == null) {
                        // Fetched because no cached default exists or its id differs. as? yields
                        // null when the content is missing or is not a ColorItem.
                        fetchContent(colorId, contentRepository) as? ColorItem
                    } else {
                        // Reuses the cached object and skips the repository call.
                        oldState.defaultColor
                    }
                },
                defaultSoundVolume = stateMessageMetaQuery.deviceDefaults?.soundVolume,
                defaultSoundId = stateMessageMetaQuery.deviceDefaults?.soundId,
                // Reuse the known default sound unless its id changed
                defaultSound = stateMessageMetaQuery.deviceDefaults?.soundId?.let { soundId ->
                    if (oldState.defaultSound?.takeIf { ContentIdConverter.toLong(it.contentId) == soundId } == null) {
                        // Same rule as the default color: the result is null unless the content is
                        // a SoundContent2.
                        fetchContent(soundId, contentRepository) as? SoundContent2
                    } else {
                        oldState.defaultSound
                    }
                },
                latestAlarm = if (reportedRoutineId != null && reportedRoutineId > 0L &&
                    (oldState.latestAlarm == null || oldState.latestAlarm?.id != reportedRoutineId)
                ) {
                    // Fetched only for a positive id that differs from the cached one. For
                    // example, a cached id of 7 with a reported id of 9 loads routine 9, while a
                    // reported id of 0 keeps the cached alarm.
                    runBlocking { contentRepository.getRoutine(reportedRoutineId) }
                } else {
                    // Kept when the id is null, 0 or negative, or when it matches the cached
                    // alarm.
                    oldState.latestAlarm
                },
                latestAlarmId = if (reportedRoutineId == null || reportedRoutineId <= 0L) oldState.latestAlarmId else reportedRoutineId,
                // Reload the alarms when none are known or a scheduled one is missing from the report
                alarms = if (oldState.alarms != null &&
                    (alarmIds == null || alarmIds.containsAll(oldState.alarms.orEmpty().filter { it.isScheduled }.map { it.id }))
                ) {
                    // The desired pass never sets alarms, so this is still oldState's list.
                    newState.alarms.orEmpty()
                } else {
                    // Reached when no alarms are cached, or when a scheduled cached alarm is
                    // missing from the report. For example, scheduled ids [3, 5] with a reported
                    // list of [3] trigger a reload.
                    runBlocking {
                        // Loads by the state's macAddress and rebuilds each alarm, resolving any
                        // unresolved color or sound by a blocking content lookup.
                        contentRepository.getAlarms(newState.macAddress).map { alarm ->
                            RestoreAlarm.Item(
                                alarm.id,
                                alarm.time,
                                alarm.color.let {
                                    // An unresolved color is loaded by id and cast with `as`, so
                                    // content that is not a ColorItem throws instead of
                                    // becoming null.
                                    it as? AlarmColor.Resolved ?: AlarmColor.Resolved(
                                        it.brightness,
                                        it.duration,
                                        it.until,
                                        contentRepository.getContent(it.id) as ColorItem
                                    )
                                },
                                alarm.sound.let {
                                    // Already resolved sounds are kept. Otherwise the content is
                                    // loaded and cast with as, which throws when it is not a
                                    // SoundContent2.
                                    it as? AlarmSound.Resolved ?: AlarmSound.Resolved(
                                        it.volume,
                                        it.duration,
                                        it.until,
                                        contentRepository.getContent(it.id) as SoundContent2
                                    )
                                },
                                alarm.repeatDays,
                                alarm.macAddress,
                                alarm.playing,
                                alarm.isScheduled,
                                alarm.contentUpdateTimestamp,
                                alarm.isEnabled
                            )
                        }
                    }
                },
                sounds = alarmIds ?: emptyList(),
                isServiceCall = stateMessageMetaQuery.isServiceCall ?: false,
                sdContentDate = stateMessageMetaQuery.sdContent?.date?.toKotlinLocalDate(),
                requestedRoutineId = stateMessageMetaQuery.content?.requested?.routine?.id ?: 0L,
                requestedRoutineStatus = stateMessageMetaQuery.content?.requested?.routine?.status,
                requestedRoutineReason = stateMessageMetaQuery.content?.requested?.routine?.reason,
                requestedAlarmsStatus = stateMessageMetaQuery.content?.requested?.alarms?.status,
                requestedAlarmsReason = stateMessageMetaQuery.content?.requested?.alarms?.reason,
                requestedAlarmIds = stateMessageMetaQuery.content?.requested?.alarms?.ids ?: emptyList(),
            )
        }

        // Set only when both versions are present and equal
        newState = newState.copy(
            isInitialized = maxMetaVersion != null && reportedVersion != null && maxMetaVersion == reportedVersion
        )
        // isInitialized is true only when both versions are present and equal. For example,
        // desired 4 and reported 4 give true, while desired 4 and reported null give false.
        return newState
    }

}
