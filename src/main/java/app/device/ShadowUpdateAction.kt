/*
 * Turns one merged shadow message into a new NightlightDeviceState. Playback, timer, time zone and
 * firmware-request fields come from the reported section. Connection, ownership, RSSI, firmware
 * and battery come from the desired section, and isReliable compares lucky across the two.
 */
package app.device

import app.devicestate.toLastSeen
import app.routine4.StateReducer
import app.trigger.TriggerType
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.evvaVik.ShadowPayload
import device.state.NightlightDeviceState

internal class ShadowUpdateAction(
    private val update: ShadowUpdate<ShadowPayload>,
) : StateReducer<NightlightDeviceState> {

    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {

        val lucky = update.state.reported?.lucky
        // serial is reset to the MAC address on every reduction.
        var state : NightlightDeviceState = oldState.copy(serial = oldState.macAddress)
        // With no reported section these fields keep their old values. With one, any field it
        // lacks is cleared or defaulted, for example volume 0 and playing NONE.
        update.state.reported?.also { reported ->
            state = state.copy(timer = reported.timer?.toLastSeen())

            state = state.copy(playNext = reported.playNext?.let { playNext -> playNext.copy(sound = playNext.sound) })

            state = state.copy(
                volume = reported.current?.sound?.volume ?: 0,
                isPowerOn = (reported.current?.findPlayingType() ?: TriggerType.NONE) != TriggerType.NONE,
                playing = reported.current?.findPlayingType() ?: TriggerType.NONE,
                soundContent = reported.current?.sound,
                timeZone = reported.timeZone,
                requestedFirmwareVersion = reported.requestedFirmware?.version,
                requestedFirmwareDownloadUrl = reported.requestedFirmware?.downloadUrl,
                requestedFirmwareIsImmediate = reported.requestedFirmware?.immediate ?: false,
                soundId = reported.current?.sound?.id
            )


        }

        // Missing desired values default to false for owned and -1 for battery.
        update.state.desired?.also { desired ->
            state = state.copy(isConnected = desired.isEnabled(), isOwned = desired.owned ?: false, rssi = desired.rssi, firmware = desired.deviceInfo?.firmware, battery = desired.deviceInfo?.battery ?: -1)
        }

        // True only when both sections carry lucky and the values match, such as 3 and 3; a
        // missing value on either side gives false.
        state = state.copy(isReliable = lucky != null && update.state.desired?.lucky != null && lucky == update.state.desired?.lucky)
        return state
    }
}
