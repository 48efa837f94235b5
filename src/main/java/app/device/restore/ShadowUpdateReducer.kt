package app.device.restore

import app.api.ContentLibraryRepository
import app.logging.LoggerHolder
import app.routine.DurationType
import app.trigger.TriggerType
import app.routine4.StateReducer
import co.vallenor.rest.domain.device.state.ScheduleMode
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.restore.ShadowPayload
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.toKotlinLocalDate

/**
 * Folds one (merged) Restore shadow message into the device state, as the other shadow reducers
 * do: the desired half (what plays, firmware request, clock), then the reported half (connection,
 * device info, routine, alarms, requests, defaults), then the lucky sync flag. The routine, the
 * alarms and the default content are fetched when their ids change; a failed fetch keeps what the
 * state had.
 */
class ShadowUpdateReducer(
    private val shadowMessage: ShadowUpdate<ShadowPayload>,
    private val deviceStateReducerReferences: DeviceStateReducerReferences,
) : StateReducer<NightlightDeviceState> {

    private val contentRepository: ContentLibraryRepository
        get() = deviceStateReducerReferences.contentRepository

    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        var newState = oldState.copy(serial = oldState.macAddress)

        val desiredLucky: Int? = shadowMessage.state.desired?.let { desired ->
            val playing = desired.content?.findPlaying() ?: TriggerType.NONE
            val clock = desired.clock
            newState = newState.copy(
                timeZone = desired.timeZone,
                requestedFirmwareVersion = desired.requestedFirmware?.version,
                requestedFirmwareDownloadUrl = desired.requestedFirmware?.downloadUrl,
                requestedFirmwareIsImmediate = desired.requestedFirmware?.immediate ?: false,
                colorContent = desired.colorContent,
                colorId = desired.colorContent?.id,
                brightness = desired.colorContent?.intensity ?: 0,
                soundContent = desired.soundContent,
                soundId = desired.soundContent?.id,
                volume = desired.soundContent?.volume ?: 0,
                soundUntil = desired.soundContent?._until?.let { DurationType.fromValue(it) },
                clockBrightness = clock?.intensity?.toUInt() ?: 0u,
                clockFlags = clock?.flags?.let { NightlightDeviceState.Flags(it) },
                clockTurnOnAt = clock?.turnOnAt,
                clockTurnOffAt = clock?.turnOffAt,
                clockTurnOffMode = clock?.turnOffMode?.let { mode -> ScheduleMode.entries.firstOrNull { it.value == mode } },
                playing = playing,
                isPowerOn = playing != TriggerType.NONE,
                desiredRequestedRoutineId = desired.content?.requested?.routine?.id,
            )
            desired.lucky
        }

        val reportedLucky: Int? = shadowMessage.state.reported?.let { reported ->
            val content = reported.content
            val routineId = content?.routineId
            val alarmIds = content?.alarmIds
            val defaults = reported.deviceDefaults
            newState = newState.copy(
                isConnected = reported.connected,
                isOwned = reported.owned ?: false,
                firmware = reported.deviceInfo?.firmware,
                rssi = reported.rssi,
                battery = reported.deviceInfo?.battery ?: -1,
                alarmsDisabled = reported.alarmsDisabled == true,
                currentStepIndex = content?.step,
                // A positive id other than the loaded routine's is fetched; otherwise the loaded
                // routine stays.
                routineId = routineId,
                routine = if (routineId != null && routineId > 0L && oldState.routine?.id != routineId) {
                    fetch(oldState.routine) { contentRepository.getRoutineDetail(routineId) }
                } else {
                    oldState.routine
                },
                // The alarms are fetched again when the device reports an id the loaded list lacks.
                alarmIds = alarmIds ?: emptyList(),
                alarms = if (oldState.alarms != null &&
                    (alarmIds == null || oldState.alarms.mapNotNull { it.id }.containsAll(alarmIds))
                ) {
                    oldState.alarms
                } else {
                    fetch(oldState.alarms) { contentRepository.getAlarmsForDevice(oldState.macAddress) }
                },
                requestedRoutineId = content?.requested?.routine?.id,
                requestedRoutineStatus = content?.requested?.routine?.statusEnum,
                requestedRoutineReason = content?.requested?.routine?.reasonEnum,
                requestedAlarmIds = content?.requested?.alarms?.ids,
                requestedAlarmIdsStatus = content?.requested?.alarms?.findStatus(),
                requestedAlarmIdsReason = content?.requested?.alarms?.findReason(),
                defaultVolume = defaults?.volume,
                defaultIntensity = defaults?.intensity,
                defaultSoundId = defaults?.soundId,
                defaultSoundContent = defaults?.soundId?.let { id ->
                    oldState.defaultSoundContent?.takeIf { it.id.resolvedHatchId() == id }
                        ?: fetch(null) { contentRepository.getContentById(id) as? SoundContent2 }
                },
                defaultColorId = defaults?.colorId,
                defaultColorContent = defaults?.colorId?.let { id ->
                    oldState.defaultColorContent?.takeIf { it.id.resolvedHatchId() == id }
                        ?: fetch(null) { contentRepository.getContentById(id) as? ColorItem }
                },
                libraryVersion = reported.sdContent?.parseReleaseDate()?.toKotlinLocalDate(),
            )
            reported.lucky
        }

        // In sync only when both halves carry the same lucky value.
        return newState.copy(
            isReliable = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )
    }

    /**
     * The state store reduces on its own scan coroutine, so the lookup blocks that thread. A failed
     * lookup is logged and gives fallback, so one bad fetch does not end the reducer scan.
     */
    private fun <T> fetch(fallback: T, block: suspend () -> T): T =
        runCatching { runBlocking { block() } }
            .onFailure { if (it is Error) throw it }
            .onFailure { LoggerHolder.instance.logError(throwable = it) { "Restore shadow lookup failed" } }
            .getOrDefault(fallback)
}
