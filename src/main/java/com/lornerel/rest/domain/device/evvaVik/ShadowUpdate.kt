/*
 * Reduces a shadow message for this device family into a new device state, first applying the
 * desired section and then the reported section on top. The desired pass derives playback from the
 * current block and resolves sound content through the reducer use case, passing the old sound
 * content along. The reported pass sets connectivity, ownership, firmware, signal and battery. The
 * state is reliable only when both sections carried equal lucky values.
 */
package com.lornerel.rest.domain.device.evvaVik

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowAwsMessage
import com.lornerel.rest.domain.device.NightlightDevice.State
import com.lornerel.rest.domain.protocol.shadow.evvaVik.ShadowPayload
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import com.lornerel.rest.domain.usecase.loadContentItemIfDifferent

class ShadowUpdate(
    private val shadowMessage: ShadowAwsMessage<ShadowPayload>,
    private val deviceStateReducerUseCase: DeviceStateReducerUseCase,
) :
    Reducer<State> {

    override fun reduce(oldState: State): State {
        var desiredLucky: Int? = null
        val desiredState: State? = shadowMessage.state.desired?.let { desired ->
            desiredLucky = desired.lucky
            // The evvaVik current block carries playing as its wire string; unknown or absent is NONE.
            val playing = Playing.values().find { it.value == desired.current?.playing } ?: Playing.NONE
            oldState.copy(
                timeZone = desired.timeZone,
                requestedFirmwareIsImmediate = desired.requestedFirmware?.immediate ?: false,
                requestedFirmwareDownloadUrl = desired.requestedFirmware?.downloadUrl,
                requestedFirmwareVersion = desired.requestedFirmware?.version,
                timer = desired.timer?.toState(),
                isPowerOn = playing != Playing.NONE,
                playing = playing,
                soundContent = desired.current?.sound?.loadContentItemIfDifferent(
                    deviceStateReducerUseCase,
                    oldState.soundContent
                ),
                playNext = desired.playNext?.let { playNext ->
                    playNext.copy(
                        sound = playNext.sound?.loadContentItemIfDifferent(
                            deviceStateReducerUseCase,
                            oldState.soundContent
                        )
                    )
                },
                volume = desired.current?.sound?.volume ?: 0,
            )
        }

        var reportedLucky: Int? = null
        // Reported values override the same fields set by the desired pass; without a reported
        // section the desired result passes through unchanged.
        val finalState = (desiredState ?: oldState).let { oldState ->
            val reportedState: State? = shadowMessage.state.reported?.let { reported ->
                reportedLucky = reported.lucky
                oldState.copy(
                    isConnected = reported.connected,
                    isOwned = reported.owned ?: false,
                    firmware = reported.deviceInfo?.firmware,
                    rssi = reported.rssi,
                    battery = reported.deviceInfo?.battery ?: -1,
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
