package com.lornerel.rest.domain.device.cyvoBex

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowAwsMessage
import com.lornerel.rest.domain.device.NightlightDevice.State
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.ShadowPayload

import kotlin.collections.emptyList

class ShadowUpdate(
    private val shadowMessage: ShadowAwsMessage<ShadowPayload>,
) : Reducer<State> {

    /**
     * Same order as the other shadow reducer: the desired half first, then the reported half, then
     * the lucky sync flag.
     */
    override fun reduce(oldState: State): State {
        var desiredLucky: Int? = null
        val desiredState: State? = shadowMessage.state.desired?.let { desired ->
            desiredLucky = desired.lucky
            // Fields absent from desired are reset, not kept. Lists become empty, indexes 0, light
            // -1, and alarms null when clock flags are missing.
            oldState.copy(
                timeZone = desired.timeZone,
                timer = desired.timer?.toState(),
                volume = desired.audio?.volume ?: 0,
                isPowered = desired.isPowered ?: false,
                lightIntensity = desired.color?.intensity ?: 0,
                track = desired.audio?.toState() ?: State.Track.NONE,
                isFirmwareUpgradeImmediate = desired.requestedFirmware?.immediate ?: false,
                firmwareUrl = desired.requestedFirmware?.downloadUrl,
                lastIssuedFirmwareVersion = desired.requestedFirmware?.version,
                light = desired.color?.toState() ?: -1,
                activePresetIndex = desired.activePresetIndex ?: 0,
                presets = desired.presets?.toState() ?: emptyList(),
                activeProgramIndex = desired.activeProgramIndex ?: 0,
                programs = desired.programs?.toState() ?: emptyList(),
                lampToPhone = desired.monitor?.lampToPhone ?: false,
                phoneToLamp = desired.monitor?.phoneToLamp ?: false,
                clockBrightness = desired.clock?.brightness ?: 0,
                alarms = desired.clock?.flags?.let { flags -> State.Flags(flags) },
            )
        }

        var reportedLucky: Int? = null
        val finalState = (desiredState ?: oldState).let { oldState ->
            val reportedState: State? = shadowMessage.state.reported?.let { reported ->
                reportedLucky = reported.lucky
                // Lamp address and port become null whenever the reported half lacks a monitor
                // block.
                oldState.copy(
                    isConnected = reported.connected,
                    isRegistered = reported.owned ?: false,
                    firmware = reported.deviceInfo?.firmware,
                    rssi = reported.rssi,
                    batteryLevel = reported.deviceInfo?.battery ?: -1,
                    lampIp = reported.monitor?.lampIp,
                    lampPort = reported.monitor?.lampPort,
                )
            }
            reportedState ?: oldState
        }

        // In sync only when both desired and reported carry the same lucky value
        return finalState.copy(
            isLuckyInSync = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )
    }

}
