/*
 * Turns a shadow message for this device family into a new device state in two passes. The desired
 * section, when present, replaces the user-controlled fields of the old state. The reported
 * section, when present, is then applied on top of that result to set connectivity and hardware
 * fields. Each pass captures its section's lucky value, and the state is marked reliable only when
 * both were present and equal.
 */
package com.lornerel.rest.domain.device.cyvoBex

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowAwsMessage
import com.lornerel.rest.domain.device.NightlightDevice.State
import com.lornerel.rest.domain.protocol.shadow.cyvoBex.ShadowPayload

import kotlin.collections.emptyList

class ShadowUpdate(
    private val shadowMessage: ShadowAwsMessage<ShadowPayload>,
) : Reducer<State> {

    override fun reduce(oldState: State): State {
        // Set only inside the desired lambda, so it stays null without a desired section, which
        // makes the result unreliable.
        var desiredLucky: Int? = null
        val desiredState: State? = shadowMessage.state.desired?.let { desired ->
            desiredLucky = desired.lucky
            // Desired fields are overwritten, not merged: an absent entry resets the field, for
            // example a missing volume becomes 0, a missing color -1 and missing presets an empty
            // list.
            oldState.copy(
                timeZone = desired.timeZone,
                timer = desired.timer?.toState(),
                volume = desired.audio?.volume ?: 0,
                isPowerOn = desired.isPowered ?: false,
                brightness = desired.color?.intensity ?: 0,
                track = desired.audio?.toState() ?: State.Track.NONE,
                requestedFirmwareIsImmediate = desired.requestedFirmware?.immediate ?: false,
                requestedFirmwareDownloadUrl = desired.requestedFirmware?.downloadUrl,
                requestedFirmwareVersion = desired.requestedFirmware?.version,
                color = desired.color?.toState() ?: -1,
                activePreset = desired.activePresetIndex ?: 0,
                presets = desired.presets?.toState() ?: emptyList(),
                activeProgram = desired.activeProgramIndex ?: 0,
                programs = desired.programs?.toState() ?: emptyList(),
                isStreamingLamp = desired.monitor?.lampToPhone ?: false,
                isStreamingPhone = desired.monitor?.phoneToLamp ?: false,
                clockBrightness = desired.clock?.brightness ?: 0,
                clockFlags = desired.clock?.flags?.let { flags -> State.Flags(flags) },
            )
        }

        var reportedLucky: Int? = null
        // Reported fields are layered over the desired result, so a message with both sections
        // keeps both sets of changes; the lambda parameter shadows the outer oldState.
        val finalState = (desiredState ?: oldState).let { oldState ->
            val reportedState: State? = shadowMessage.state.reported?.let { reported ->
                reportedLucky = reported.lucky
                oldState.copy(
                    isConnected = reported.connected,
                    isOwned = reported.owned ?: false,
                    firmware = reported.deviceInfo?.firmware,
                    rssi = reported.rssi,
                    battery = reported.deviceInfo?.battery ?: -1,
                    deviceIp = reported.monitor?.lampIp,
                    devicePort = reported.monitor?.lampPort,
                )
            }
            reportedState ?: oldState
        }

        // In sync only when both desired and reported carry the same lucky value
        return finalState.copy(
            isReliable = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )
    }

}
