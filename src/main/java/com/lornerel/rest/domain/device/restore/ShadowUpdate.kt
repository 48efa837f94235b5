/*
 * Turns one shadow message into a new NightlightDevice.State by passing a single copy through two
 * optional halves. The desired settings come first and the reported status second, and the two
 * halves write different fields. Remote lookups go through DeviceStateReducerUseCase and are
 * skipped when the old state already holds a matching routine, alarm list or default item. Every
 * such check reads oldState, not the partly updated copy. The lucky values that each half returns
 * decide isReliable.
 */
package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowMessage
import com.lornerel.lib.domain.protocol.shadow.restore.Headphones
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.protocol.shadow.restore.ShadowPayload
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.domain.usecase.loadContentItemIfDifferent
import kotlinx.coroutines.runBlocking

/**
 * Folds one Restore shadow message into the state, as the other shadow reducers do: the desired
 * half first, then the reported half, then the lucky sync flag. The routine, alarms and default
 * content are fetched.
 */
class ShadowUpdate(
    private val shadowMessage: ShadowMessage<ShadowPayload>,
    private val deviceStateReducerUseCase: DeviceStateReducerUseCase,
) : Reducer<NightlightDevice.State> {

    override suspend fun reduceSuspend(oldState: NightlightDevice.State): NightlightDevice.State {
        // Captured and reassigned inside both let blocks. The reported half copies from the
        // desired half's result, so both sets of changes reach the return.
        var newState = oldState

        // A null desired half leaves every desired field at its old value and makes desiredLucky
        // null, so the result is marked unreliable. A present half with a missing part resets
        // fields instead of keeping them: for example, no colorContent gives brightness 0 and
        // colorContent null.
        val desiredLucky: Int? = shadowMessage.state.desired?.let { desired ->
            val playing = desired.content?.playingEnum ?: Playing.NONE
            // isPowerOn follows playing: no content or no playingEnum means Playing.NONE, and so
            // power off.
            newState = newState.copy(
                timeZone = desired.timeZone,
                requestedFirmwareVersion = desired.requestedFirmware?.version,
                requestedFirmwareDownloadUrl = desired.requestedFirmware?.downloadUrl,
                requestedFirmwareIsImmediate = desired.requestedFirmware?.immediate ?: false,
                colorContent = desired.colorContent?.loadContentItemIfDifferent(deviceStateReducerUseCase, oldState.colorContent),
                soundContent = desired.soundContent?.loadContentItemIfDifferent(deviceStateReducerUseCase, oldState.soundContent),
                brightness = desired.colorContent?.intensity ?: 0,
                volume = desired.soundContent?.volume ?: 0,
                clockBrightness = desired.clock?.intensity ?: 0,
                clockFlags = desired.clock?.flags?.let { NightlightDevice.State.Flags(it) },
                clockTurnOnAt = desired.clock?.turnOnAt,
                clockTurnOffAt = desired.clock?.turnOffAt,
                clockTurnOffMode = desired.clock?.turnOffModeEnum,
                playing = playing,
                isPowerOn = playing != Playing.NONE,
                desiredRequestedRoutineId = desired.content?.requested?.routine?.id,
                stateRequest = desired.headphones?.getStateRequestEnum() ?: Headphones.StateRequest.NONE,
                requestedHPName = desired.headphones?.requestedHPName,
                requestedMacAddress = desired.headphones?.requestedMacAddress,
                autoConnect = desired.headphones?.autoConnect,
            )
            desired.lucky
        }

        // A null reported half leaves the reported fields untouched and makes reportedLucky null.
        val reportedLucky: Int? = shadowMessage.state.reported?.let { reported ->
            val content = reported.content
            val routineId = content?.routineId
            val alarmIds = content?.alarmIds
            // The default sound and colour items are reused when the old item's id matches the
            // reported id, and fetched otherwise. With no defaults object, every default field
            // becomes null.
            val defaults = reported.deviceDefaults
            // Absent values get fixed fallbacks: battery is -1, isOwned is false, alarmsDisabled
            // is true only for an explicit true, and alarmIds is an empty list.
            newState = newState.copy(
                isConnected = reported.connected,
                isOwned = reported.owned ?: false,
                firmware = reported.deviceInfo?.firmware,
                rssi = reported.rssi,
                battery = reported.deviceInfo?.battery ?: -1,
                alarmsDisabled = reported.alarmsDisabled == true,
                currentStepIndex = content?.step,
                // A positive id that differs from the loaded routine is fetched; otherwise the
                // loaded routine stays.
                routineId = routineId,
                routine = if (routineId != null && routineId > 0L && oldState.routine?.id != routineId) {
                    // Suspends for the fetch. For example, an old routine id of 4 with a reported
                    // 7 fetches routine 7, while a reported 0 keeps the old routine but stores
                    // routineId 0.
                    deviceStateReducerUseCase.fetchRoutine(routineId)
                } else {
                    oldState.routine
                },
                // The alarms are fetched again when an id is reported that the loaded list lacks.
                alarmIds = alarmIds ?: emptyList(),
                alarms = if (oldState.alarms != null &&
                    (alarmIds == null || oldState.alarms.mapNotNull { it.id }.containsAll(alarmIds))
                ) {
                    // The old alarms are kept when they exist and either no ids were reported or
                    // every reported id is among their non-null ids. For example, old [3, 5] with
                    // reported [5] keeps them, while reported [5, 7] fetches again.
                    oldState.alarms
                } else {
                    // Also reached whenever oldState.alarms is null, even when no ids were
                    // reported; the fetch is keyed by the device's MAC address, not by the ids.
                    deviceStateReducerUseCase.fetchAlarms(oldState.macAddress)
                },
                requestedRoutineId = content?.requested?.routine?.id,
                requestedRoutineStatus = content?.requested?.routine?.statusEnum,
                requestedRoutineReason = content?.requested?.routine?.reasonEnum,
                requestedAlarmIds = content?.requested?.alarms?.ids,
                requestedAlarmIdsStatus = content?.requested?.alarms?.getStatusEnum(),
                requestedAlarmIdsReason = content?.requested?.alarms?.getReasonEnum(),
                defaultVolume = defaults?.volume,
                defaultIntensity = defaults?.intensity,
                defaultSoundId = defaults?.soundId,
                defaultSoundContentItem = defaults?.soundId?.let { id ->
                    oldState.defaultSoundContentItem?.takeIf { it.id == id }
                        ?: deviceStateReducerUseCase.fetchContentBy(id)
                },
                defaultColorId = defaults?.colorId,
                defaultColorContentItem = defaults?.colorId?.let { id ->
                    oldState.defaultColorContentItem?.takeIf { it.id == id }
                        ?: deviceStateReducerUseCase.fetchContentBy(id)
                },
                libraryVersion = reported.sdContent?.releaseDate,
                connectedHPName = reported.headphones?.connectedHPName,
                connectedMacAddress = reported.headphones?.connectedMacAddress,
                stateResult = reported.headphones?.getStateResultEnum() ?: Headphones.StateResult.NONE,
            )
            reported.lucky
        }

        // In sync only when both halves carry the same lucky value
        return newState.copy(
            isReliable = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )
    }

    /**
     * RestoreDevice reduces on its Rx scan, so the lookups block the calling thread here.
     */
    override fun reduce(oldState: NightlightDevice.State): NightlightDevice.State =
        runBlocking { reduceSuspend(oldState) }
}
