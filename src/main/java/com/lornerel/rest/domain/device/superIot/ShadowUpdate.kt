/*
 * Turns a device shadow message into a new nightlight device state. reduceSuspend first parses the
 * desired section and then the reported section into a SuperIotShadowPayload through the use case,
 * and copies each one's fields onto the state. Because desired runs first, the reported copy
 * builds on a state that already holds the desired fields. Last, the state is marked reliable when
 * both sections carry the same lucky value. Loading content items and obvaLor goes through the use
 * case, so the work is suspending, and the plain reduce throws.
 */
package com.lornerel.rest.domain.device.superIot

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowMessage
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.protocol.shadow.riot.SuperIotShadowPayload
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.domain.usecase.loadContentItemIfDifferent

class ShadowUpdate(
    private val shadowMessage: ShadowMessage<Map<String, Any>>,
    private val deviceStateReducerUseCase: DeviceStateReducerUseCase
): Reducer<NightlightDevice.State> {
    override suspend fun reduceSuspend(oldState: NightlightDevice.State): NightlightDevice.State {
        var newState = oldState
        // These stay null when a section is absent or fails to parse, which leaves isReliable
        // false at the end.
        var desiredLucky: Int? = null
        var reportedLucky: Int? = null
        // When conversion returns null, the whole desired block is skipped and no desired field is
        // changed.
        shadowMessage.state.desired?.let { desired ->
            val desiredShadow = deviceStateReducerUseCase.convertToMapShadowToObject(
                shadowJsonFromAws = desired,
                clazz = SuperIotShadowPayload::class.java
            ) ?: return@let

            // A missing current or srId becomes 0, which clears obvaLor below and stores obvaLorId
            // as 0.
            val srId =  desiredShadow.current?.srId ?: 0L
            desiredLucky = desiredShadow.lucky
            val timeZone = desiredShadow.timeZone
            val firmware = desiredShadow.requestedFirmware?.version
            val location = desiredShadow.requestedFirmware?.downloadUrl
            // This is false both when requestedFirmware is absent and when its immediate flag is
            // null.
            val immediate = desiredShadow.requestedFirmware?.immediate == true
            val timer = desiredShadow.timer?.toState()
            val audioPlaying = desiredShadow.current?.playingEnum ?: Playing.NONE
            val sleepScenePlaying =
                desiredShadow.sleepScene?.enabled == true
            val colorPlaying = desiredShadow.current?.isPlaying == true
            // With no color in desired, this is null, and the copy below clears any old color
            // content.
            val colorContent = desiredShadow.current?.color?.let {
                it.loadContentItemIfDifferent(
                    deviceStateReducerUseCase,
                    oldState.colorContent,
                )
            }
            val soundContent = desiredShadow.current?.sound?.let {
                it.loadContentItemIfDifferent(
                    deviceStateReducerUseCase,
                    oldState.soundContent,
                )
            }

            // If the old obvaLor id is 5, srId 5 keeps the old value, srId 7 fetches a new one,
            // and srId 0 gives null. A negative srId also keeps the old value.
            val obvaLor = if (srId > 0 && oldState.obvaLor?.id != srId) {
                deviceStateReducerUseCase.fetchObvaLor(srId)
            } else if (srId == 0.toLong()){
                null
            } else {
                oldState.obvaLor
            }

            val ambientStep = desiredShadow.current?.step
            // Only a step of exactly 9999 counts, and the result is stored as isInRecoveryMode.
            val ambientMode = desiredShadow.current?.step == 9999
            // Missing color intensity, sound volume and clock intensity all default to 0.
            val colorVol = desiredShadow.current?.color?.intensity ?: 0
            val soundVol = desiredShadow.current?.sound?.volume ?: 0
            val clockVol = desiredShadow.clock?.intensity ?: 0
            val clockTurnOn = desiredShadow.clock?.turnOnAt
            val clockTurnOffMode = desiredShadow.clock?.turnOffModeEnum
            val clockTurnOff = desiredShadow.clock?.turnOffAt
            val clockFlags = desiredShadow.clock?.flags?.let { NightlightDevice.State.Flags(it) }
            val toddlerMode = desiredShadow.toddlerLock?.turnOnModeEnum
            val toddlerTurnOn = desiredShadow.toddlerLock?.turnOnAt
            val toddlerTurnOff = desiredShadow.toddlerLock?.turnOffAt
            // Every listed field is overwritten, including nulls from absent sub-objects, so
            // fields missing from desired reset instead of keeping their old values.
            newState = newState.copy(
                brightness = colorVol,
                isPowerOn = colorPlaying,
                requestedFirmwareVersion = firmware,
                requestedFirmwareIsImmediate = immediate,
                requestedFirmwareDownloadUrl = location,
                timeZone = timeZone,
                timer = timer,
                volume = soundVol,
                clockBrightness = clockVol,
                clockTurnOnAt = clockTurnOn,
                clockTurnOffMode = clockTurnOffMode,
                clockTurnOffAt = clockTurnOff,
                clockFlags = clockFlags,
                toddlerLockTurnOnMode = toddlerMode,
                toddlerLockOnAt = toddlerTurnOn,
                toddlerLockOffAt = toddlerTurnOff,
                playing = audioPlaying,
                sleepSceneEnabled = sleepScenePlaying,
                soundContent = soundContent,
                colorContent = colorContent,
                currentStepIndex = ambientStep,
                isInRecoveryMode = ambientMode,
                obvaLorId = srId,
                obvaLor = obvaLor,
            )
        }

        shadowMessage.state.reported?.let { reported ->
            val reportedShadow = deviceStateReducerUseCase.convertToMapShadowToObject(
                shadowJsonFromAws = reported,
                clazz = SuperIotShadowPayload::class.java
            ) ?: return@let
            reportedLucky = reportedShadow.lucky
            val connected = reportedShadow.connected
            val owned = reportedShadow.owned
            val firmware = reportedShadow.deviceInfo?.firmware
            // Battery is -1 when deviceInfo or its battery reading is absent.
            val percent = reportedShadow.deviceInfo?.battery ?: -1
            val nightlightOn = reportedShadow.nightlightOn == true
            val rssi = reportedShadow.rssi
            // Only fields from the reported section change here, and the values set from desired
            // stay as they are.
            newState = newState.copy(
                isOwned = owned == true,
                isConnected = connected,
                firmware = firmware,
                battery = percent,
                nightlightOn = nightlightOn,
                rssi = rssi,
                dataVersion = reportedShadow.dataVersion,
            )
        }

        // Desired lucky 3 with reported lucky 3 gives true. A mismatch, or either side missing,
        // gives false.
        newState = newState.copy(
            isReliable = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky,
        )

        return newState
    }

    /**
     * Callers must use reduceSuspend, because this synchronous entry point always throws.
     */
    override fun reduce(oldState: NightlightDevice.State): NightlightDevice.State  {
        throw UnsupportedOperationException("Call reduceSuspend for SuperIot")
    }
}
