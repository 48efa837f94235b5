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
import json.adapter

class DeviceStateReducer(
    private val shadowMessage: ShadowUpdate<Map<String, Any?>>,
    private val reducerReferences: DeviceStateReducerReferences
) : StateReducer<NightlightDeviceState> {

    /**
     * Only the exact strings "btAudio" and "lamp" are recognised. Any other value, or null, means
     * no override.
     */
    private fun parseOutputDestination(outputDestination: String?): DeviceFeature? {
        return when (outputDestination) {
            "btAudio" -> DeviceFeature.BT_AUDIO
            "lamp" -> DeviceFeature.LAMP
            else -> null
        }
    }

    /**
     * Case-insensitive, so "connected" gives CONNECTED. Null and unknown names both fall back to
     * DISCONNECTED.
     */
    private fun parseConnectionState(desired: String?): ConnectionState {
        val resolved = desired?.let {
            try {
                ConnectionState.valueOf(it.uppercase())
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        // Only a value that was present but unrecognised is logged. An absent value is not.
        if (resolved == null && desired != null) {
            LoggerHolder.logError {
                "Unknown Bluetooth Device Connected State: $desired"
            }
        }

        return resolved ?: ConnectionState.DISCONNECTED
    }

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

    /**
     * Each copy below starts from the result of the previous one. The two decoded payloads set
     * separate fields, so their order does not decide any value.
     */
    override fun reduce(oldState: NightlightDeviceState): NightlightDeviceState {
        // One adapter decodes both payload and state. Moshi's fromJsonValue throws on type
        // mismatches.
        val adapter = reducerReferences.moshi.adapter<SuperIotShadowPayload>()

        var newState = oldState

        // When payload is absent, this block is skipped. Its fields keep their old values and
        // desiredLucky stays null.
        val shadow: SuperIotShadowPayload? = shadowMessage.state.payload?.let {
            adapter.fromJsonValue(it)
        }

        val desiredLucky: Int? = shadow?.let {
            val state = newState

            val firmwareUrl = it.requestedFirmware?.downloadUrl

            val firmwareVersion = it.requestedFirmware?.version

            val isFwImmediate = it.requestedFirmware?.immediate ?: false

            val timeZone = it.timeZone

            // srId becomes 0 when current or srId is missing.
            val last = it.current?.srId ?: 0L

            // Fields missing from the payload are set to 0, false, NONE or null here. They do not
            // keep their old values.
            newState = state.copy(
                timeZone = timeZone,
                currentSongId = it.current?.sound?.id,
                wakeTime = it.clock?.id?.toUInt() ?: 0u,
                backgroundColorId = it.current?.color?.id,
                scheduleDescription = it.clock?.description,
                clockLabel = it.clock?.label,
                scheduleMode = it.clock?.scheduleMode,
                isFirmwareImmediate = isFwImmediate,
                brightness = it.current?.color?.intensity ?: 0,
                srId = last,
                firmwareDownloadUrl = firmwareUrl,
                lastSeen = it.timer?.let { timer ->
                    timer.toLastSeen()
                },
                currentFirmwareVersion = firmwareVersion,
                currentState = it.current?.playingState ?: TriggerType.NONE,
                volume = it.current?.sound?.volume ?: 0,
                stopAt = it.current?.sound?.until?.let { until -> DurationType.fromValue(until) },
                currentStep = it.current?.step,
                hasRebooted = it.current?.step == 9999,
                isNightlight = it.current?.isPlaying == true,
                isSleepSceneEnabled = it.sleepScene?.enabled == true,
                mcuTurnOnMode = it.toddlerLock?.mode,
                mcuTurnOnAt = it.toddlerLock?.turnOnAt,
                mcuTurnOffAt = it.toddlerLock?.turnOffAt,
                flags = it.clock?.flags?.let { flags -> NightlightDeviceState.Flags(flags.toInt()) },
                lampColor = it.current?.color?.let { color ->
                    val r = (color.red ?: 0).toUShort()
                    // Missing channels become 0, so red 255 alone gives (255, 0, 0). toUShort
                    // keeps only the low 16 bits.
                    val g = (color.green ?: 0).toUShort()
                    val b = (color.blue ?: 0).toUShort()
                    RGBColor.fromShorts(r, g, b)
                },
                colorTemperature = it.current?.color?.white?.toUShort()
            )

            // This value becomes desiredLucky.
            it.lucky
        }

        // The state map is decoded as the same payload type as payload.
        val unmodeledPayload = shadowMessage.state.state?.let {
            adapter.fromJsonValue(it)
        }

        unmodeledPayload?.let {
            val deviceInfo = it.deviceInfo
            // Missing fields reset to defaults such as -1 for battery and an empty known-device
            // list. Bluetooth battery above 100 becomes null, and otherwise it is scaled, so 85
            // becomes 0.85.
            newState = newState.copy(
                isEnabled = it.isEnabled,
                hasOnboarded = it.owned ?: false,
                firmwareVersion = deviceInfo?.firmware,
                batteryLevel = deviceInfo?.battery ?: -1,
                batteryStatus = deviceInfo?.powerStatus ?: -1,
                alarmsDisabled = it.alarmsDisabled == true,
                isNightlightOn = it.nightlightOn == true,
                dataVersion = it.dataVersion,
                deviceName = it.name,
                connectedMac = it.btDevices?.macAddressConnected,
                audioOutputOverride = parseOutputDestination(it.btDevices?.audioOutput),
                bluetoothAudioConnectedState = parseConnectionState(it.btDevices?.state),
                bluetoothAudioConnectedDeviceBattery = it.btDevices?.battery?.takeIf { n -> n <= 100f }?.let { bat -> bat / 100f },
                bluetoothAudioKnownDevices = it.btDevices?.knownDevices?.toDevices() ?: emptyList(),
            )
        }

        // Null when state is absent or has no lucky value, which makes isInSync false.
        val reportedLucky = unmodeledPayload?.lucky

        // True only when desired and reported values are both present and equal
        newState = newState.copy(
            isInSync = desiredLucky != null && reportedLucky != null && desiredLucky == reportedLucky
        )

        return newState
    }
}
