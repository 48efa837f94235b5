package app.shadow

import android.graphics.Color
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.cyvoBex.ShadowPayload
import device.state.NightlightDeviceState
import device.state.NightlightDeviceState.Flags
import device.state.NightlightDeviceState.SoundTrack
import app.routine4.StateReducer

/**
 * Builds the next device state from one shadow message. Device settings come from the reported
 * section; connection, device info and routine come from the desired section.
 */
class ShadowReducer(
    shadowMessage: ShadowUpdate<ShadowPayload>
) : StateReducer<NightlightDeviceState> {
    private val shadowUpdate = shadowMessage

    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        // Starting from oldState keeps any field that neither section overwrites.
        var newState = oldState

        // Each version stays null when its section is missing, so a message without both sections
        // never marks the state synced.
        var reportedVersion: Int? = null
        val reported = shadowUpdate.state.reported
        if (reported != null) {
            reportedVersion = reported.version
            // These fields are replaced, not merged. A field missing from the reported payload
            // resets to its fallback (0, false, white, NONE, empty list) or to null, instead of
            // keeping the old value.
            newState = newState.copy(
                name = reported.name,
                volume = reported.audio?.volume ?: 0,
                owned = reported.isOwned ?: false,
                timer = reported.timer?.timerToState(),
                intensity = reported.color?.intensity ?: 0,
                color = reported.color?.toArgbInt() ?: Color.WHITE,
                track = reported.audio?.audioToSoundType() ?: SoundTrack.NONE,
                stepIndex = reported.stepIndex ?: 0,
                programs = reported.programs?.programsToStates() ?: emptyList(),
                activeProgram = reported.activeProgram ?: 0,
                lampToPhone = reported.monitor?.lampToPhone ?: false,
                phoneToLamp = reported.monitor?.phoneToLamp ?: false,
                presets = reported.presets?.presetsToStates() ?: emptyList(),
                firmwareVersion = reported.requestedFirmware?.version,
                firmwareDownload = reported.requestedFirmware?.downloadUrl,
                firmwareImmediate = reported.requestedFirmware?.immediate ?: false,
                currentTime = reported.clock?.brightness?.toUInt() ?: 0u,
                flags = reported.clock?.flags?.let { Flags(it.toInt()) }
            )
        }

        var desiredVersion: Int? = null
        val desired = shadowUpdate.state.desired
        if (desired != null) {
            desiredVersion = desired.version
            // A missing deviceInfo sets batteryPct to -1.
            newState = newState.copy(
                isConnected = desired.isConnected,
                batteryPct = desired.deviceInfo?.battery ?: -1,
                imuFirmware = desired.deviceInfo?.firmware,
                isAlarmsDisabled = desired.isAlarmsDisabled ?: false,
                IP = desired.monitor?.lampIp,
                port = desired.monitor?.lampPort,
                routine = desired.routine,
            )
        }

        // in sync only when both sides report the same version
        newState = newState.copy(
            isSynced = reportedVersion != null && desiredVersion != null && reportedVersion == desiredVersion,
        )

        return newState
    }
}
