/*
 * Builds the next nightlight device state from one shadow update. reduce decodes the desired
 * section and, if it is present, overwrites the desired-side fields. It then decodes the reported
 * section and overwrites the device-reported fields. Last, it marks the state reliable only when
 * both sections carry the same lucky value. Both sections go through one Moshi adapter taken from
 * the references object, and a missing section leaves its fields as they were in oldState. The two
 * private parsers and toDevices turn the reported Bluetooth fields into domain types.
 */
package app.device.state

import app.devicestate.toLastSeen
import app.common.RGBColor
import app.routine.DurationType
import app.routine4.StateReducer
import app.logging.LoggerHolder
import app.trigger.TriggerType
import co.vallenor.rest.domain.device.state.BTKnownDevice
import co.vallenor.rest.domain.device.state.ConnectionState
import co.vallenor.rest.domain.device.state.DeviceFeature
import com.lornerel.lib.domain.protocol.shadow.BTDevice
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import device.state.DeviceStateReducerReferences
import device.state.NightlightDeviceState
import co.vallenor.rest.domain.device.state.ScheduleMode
import com.squareup.moshi.adapter

/**
 * shadowMessage is fixed at construction, so each instance applies one update, though reduce can
 * be called on any old state.
 */
class DeviceStateReducer(
    private val shadowMessage: ShadowUpdate<out Map<String, Any?>>,
    private val reducerReferences: DeviceStateReducerReferences
) : StateReducer<NightlightDeviceState> {

    /**
     * Only the exact, case-sensitive strings btAudio and lamp are recognised. Anything else,
     * including null, gives null, which the mapper treats as not Bluetooth output.
     */
    private fun parseOutputDestination(outputDestination: String?): DeviceFeature? {
        return when (outputDestination) {
            "btAudio" -> DeviceFeature.BT_AUDIO
            "lamp" -> DeviceFeature.LAMP
            else -> null
        }
    }

    /**
     * Upper-cases the text before valueOf, so connected gives CONNECTED. Unknown text is logged
     * and falls back to DISCONNECTED, and null also falls back to DISCONNECTED without logging.
     */
    private fun parseConnectionState(desired: String?): ConnectionState {
        val resolved = desired?.let {
            try {
                ConnectionState.valueOf(it.uppercase())
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        if (resolved == null && desired != null) {
            LoggerHolder.logError {
                "Unknown Bluetooth Device Connected State: $desired"
            }
        }

        return resolved ?: ConnectionState.DISCONNECTED
    }

    /**
     * Copies the four fields one to one, keeping the list's order and any duplicates.
     */
    private fun List<BTDevice>.toDevices(): List<BTKnownDevice> {
        return map {
            BTKnownDevice(
                name = it.name,
                macAddress = it.macAddress,
                autoConnect = it.autoConnect,
                calibration = it.calibration
            )
        }
    }

    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        val adapter = reducerReferences.moshiFlow.adapter<SuperIotShadowPayload>()

        var newState = oldState

        // fromJsonValue converts the already parsed map into the payload type. Without a desired
        // section all desired-side updates are skipped and desiredLucky stays null.
        val shadow: SuperIotShadowPayload? = shadowMessage.state.desired?.let {
            adapter.fromJsonValue(it)
        }

        val desiredLucky: Int? = shadow?.let {
            val state = newState

            val firmwareUrl = it.requestedFirmware?.downloadUrl

            val firmwareVersion = it.requestedFirmware?.version

            val isFwImmediate = it.requestedFirmware?.immediate ?: false

            val timeZone = it.timeZone

            // The same srId is written to both routineId and obvaLorId. clockTurnOffMode below
            // takes the first ScheduleMode whose value equals the clock's stateValue, or null when
            // none matches.
            val last = it.current?.srId ?: 0L

            // Fields missing from the payload are set to 0, false, NONE or null here. They do not
            // keep their old values.
            // The clock's id is its brightness, its description the turn-on time and its name the
            // turn-off time (ClockShadow).
            newState = state.copy(
                timeZone = timeZone,
                soundId = it.current?.sound?.id,
                clockBrightness = it.clock?.id?.toUInt() ?: 0u,
                colorId = it.current?.color?.id,
                clockTurnOnAt = it.clock?.description,
                clockTurnOffAt = it.clock?.name,
                clockTurnOffMode = it.clock?.stateValue?.let { mode -> ScheduleMode.entries.firstOrNull { m -> m.value == mode } },
                requestedFirmwareIsImmediate = isFwImmediate,
                brightness = it.current?.color?.intensity ?: 0,
                routineId = last,
                obvaLorId = last,
                requestedFirmwareDownloadUrl = firmwareUrl,
                timer = it.timer?.let { timer ->
                    timer.toLastSeen()
                },
                requestedFirmwareVersion = firmwareVersion,
                playing = it.current?.playingState ?: TriggerType.NONE,
                volume = it.current?.sound?.volume ?: 0,
                soundUntil = it.current?.sound?.until?.let { until -> DurationType.fromValue(until) },
                currentStepIndex = it.current?.step,
                // Step 9999 is the step a device reports while it restarts into its update.
                isInRecoveryMode = it.current?.step == 9999,
                isPowerOn = it.current?.isPlaying == true,
                sleepSceneEnabled = it.sleepScene?.enabled == true,
                toddlerLockTurnOnMode = it.toddlerLock?.mode,
                toddlerLockOnAt = it.toddlerLock?.turnOnAt,
                toddlerLockOffAt = it.toddlerLock?.turnOffAt,
                clockFlags = it.clock?.flags?.let { flags -> NightlightDeviceState.Flags(flags.toInt()) },
                colorRgb = it.current?.color?.let { color ->
                    val r = (color.red ?: 0).toShort()
                    // Missing channels become 0, so red 255 alone gives (255, 0, 0). toShort
                    // keeps only the low 16 bits.
                    val g = (color.green ?: 0).toShort()
                    val b = (color.blue ?: 0).toShort()
                    // colorRgb is never null when a color block is present, and it is null only
                    // when the color block is missing.
                    RGBColor.fromShorts(r, g, b)
                },
                colorWhite = it.current?.color?.white?.toUShort()
            )

            // The desired lucky value is the result of this let, so it is null when the desired
            // section or its lucky field is absent.
            it.lucky
        }

        // The reported section is decoded with the same adapter and payload type as the desired
        // one, but only the device and Bluetooth fields below are read from it.
        val unmodeledPayload = shadowMessage.state.reported?.let {
            adapter.fromJsonValue(it)
        }

        unmodeledPayload?.let {
            val deviceInfo = it.deviceInfo
            // Missing fields reset to defaults such as -1 for battery and an empty known-device
            // list. Bluetooth battery above 100 becomes null, and otherwise it is scaled, so 85
            // becomes 0.85.
            // The reported payload carries no name of its own, so the state keeps its name.
            newState = newState.copy(
                isConnected = it.isEnabled(),
                isOwned = it.owned ?: false,
                firmware = deviceInfo?.firmware,
                battery = deviceInfo?.battery ?: -1,
                powerStatus = deviceInfo?.powerStatus ?: -1,
                alarmsDisabled = it.alarmsDisabled == true,
                nightlightOn = it.nightlightOn == true,
                dataVersion = it.dataVersion,
                bluetoothAudioSelectedDevice = it.btDevices?.macAddressConnected,
                audioOutputDestination = parseOutputDestination(it.btDevices?.audioOutput),
                bluetoothAudioConnectedState = parseConnectionState(it.btDevices?.state),
                bluetoothAudioDeviceBattery = it.btDevices?.battery?.takeIf { n -> n <= 100 }?.let { bat -> bat / 100f },
                knownBluetoothAudioDevices = it.btDevices?.knownDevices?.toDevices() ?: emptyList(),
            )
        }

        // For example, desired 7 with reported 7 makes the state reliable, while reported 8 or a
        // missing reported value does not.
        val reportedLucky = unmodeledPayload?.lucky

        // True only when desired and reported values are both present and equal
        newState = newState.copy(
            isReliable = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )

        // isReliable is recomputed on every call, so an update that lacks either section always
        // clears it.
        return newState
    }
}
