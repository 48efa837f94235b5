/*
 * Applies one shadow update to a NightlightDeviceState and returns a new copy. The reported
 * section overwrites the lamp's settings, programs and presets. The desired section fills in
 * connection, battery, firmware and network address. Last, the state is marked reliable only when
 * both sections carry equal lucky values. A section is applied only when it is present: an absent
 * section leaves its fields unchanged, but a present one resets its own missing fields to
 * defaults.
 */
package app.shadow

import android.graphics.Color
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import device.state.NightlightDeviceState
import device.state.NightlightDeviceState.Flags
import device.state.NightlightDeviceState.SoundTrack
import app.routine4.StateReducer

class ShadowReducer(
    shadowMessage: ShadowUpdate<ShadowPayload>
) : StateReducer<NightlightDeviceState> {
    private val shadowUpdate = shadowMessage

    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        // The serial is overwritten with the MAC address on every reduce, whatever the update
        // holds.
        var newState = oldState.copy(serial = oldState.macAddress)

        // This stays null when reported is absent, which makes isReliable false even if desired
        // carries a version.
        var reportedVersion: Int? = null
        val reported = shadowUpdate.state.reported
        if (reported != null) {
            // The shadow's sync value is its lucky number; the payload carries no name, so the
            // state keeps its own.
            reportedVersion = reported.lucky
            // Every field listed here is replaced. A reported payload missing audio sets volume 0
            // and track NONE. Missing color sets WHITE with brightness 0. Missing programs or
            // presets empties those lists.
            newState = newState.copy(
                volume = reported.audio?.volume ?: 0,
                isOwned = reported.owned ?: false,
                isPowerOn = reported.isPowered ?: false,
                timer = reported.timer?.timerToState(),
                brightness = reported.color?.intensity ?: 0,
                color = reported.color?.toArgbInt() ?: Color.WHITE,
                track = reported.audio?.audioToSoundType() ?: SoundTrack.NONE,
                activePreset = reported.activePresetIndex ?: 0,
                programs = reported.programs?.programsToStates() ?: emptyList(),
                activeProgram = reported.activeProgramIndex ?: 0,
                isStreamingLamp = reported.monitor?.lampToPhone ?: false,
                isStreamingPhone = reported.monitor?.phoneToLamp ?: false,
                presets = reported.presets?.presetsToStates() ?: emptyList(),
                requestedFirmwareVersion = reported.requestedFirmware?.version,
                requestedFirmwareDownloadUrl = reported.requestedFirmware?.downloadUrl,
                requestedFirmwareIsImmediate = reported.requestedFirmware?.immediate ?: false,
                clockBrightness = reported.clock?.brightness?.toUInt() ?: 0u,
                clockFlags = reported.clock?.flags?.let { Flags(it.toInt()) }
            )
        }

        var desiredVersion: Int? = null
        val desired = shadowUpdate.state.desired
        if (desired != null) {
            desiredVersion = desired.lucky
            // A missing deviceInfo sets the battery to -1. This payload carries no alarm or
            // routine fields, so those keep their values.
            newState = newState.copy(
                isConnected = desired.connected,
                battery = desired.deviceInfo?.battery ?: -1,
                firmware = desired.deviceInfo?.firmware,
                deviceIp = desired.monitor?.lampIp,
                devicePort = desired.monitor?.lampPort,
            )
        }

        // in sync only when both sides report the same version
        newState = newState.copy(
            isReliable = reportedVersion != null && desiredVersion != null && reportedVersion == desiredVersion,
        )

        return newState
    }
}
