/*
 * Turns one NightlightDeviceState snapshot into a stream of DeviceStateEmitter.CombinedState
 * values. Subclasses supply the base DeviceState flow and may supply a headphones flow, which
 * defaults to a single null. createCombinedStateFlow combines the two and, on every emission,
 * rebuilds the timer, firmware, toddler-lock, nightlight, battery and time-zone parts from the
 * same snapshot. Those private builders read only the snapshot, so they change only when a caller
 * passes a new snapshot.
 */
package com.lornerel.lib.domain.device.shared

import core.Duration
import app.common.SemanticVersion
import co.vallenor.rest.domain.device.state.ToddlerLockState
import co.vallenor.rest.domain.device.state.BatteryState
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.FirmwareState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.NightlightState
import co.vallenor.rest.domain.device.state.TimerState
import co.vallenor.rest.domain.device.state.TurnOffMode
import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.superIot.supportsBatteryFlags
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone

abstract class AbstractDeviceStateFactory {

    /**
     * Source of the base state; createCombinedStateFlow emits nothing until this flow has emitted
     * at least once, since combine waits for every input.
     */
    protected abstract fun deviceStateFlow(state: NightlightDeviceState): Flow<DeviceState>

    /**
     * True when any bit of flag is set in flags; for example flags 3 with flag 2 gives 3 and 2 =
     * 2, so true.
     */
    private fun hasFlag(flags: Int, flag: Int): Boolean = (flags and flag) != 0

    private fun buildNightlightState(state: NightlightDeviceState): NightlightState {
        val brightness = Duration.brightnessFraction(state.clockBrightness)
        // Times that are null, or that parseOrNull cannot read, fall back to 07:00 for both
        // turn-on and turn-off.
        val turnOnAt = state.clockTurnOnAt?.let { LocalTime.parseOrNull(it) } ?: LocalTime(7, 0)
        val turnOffAt = state.clockTurnOffAt?.let { LocalTime.parseOrNull(it) } ?: LocalTime(7, 0)
        val turnOffMode = state.clockTurnOffMode ?: TurnOffMode.NEVER
        // A null clockFlags counts as both flags unset.
        val disableDayLevel = state.clockFlags?.isFlag11() == true
        val clockFlags = state.clockFlags
        val isSoftoffTime = clockFlags != null && (clockFlags.isFlag15())

        return NightlightState(
            brightness = brightness,
            turnOnAt = turnOnAt,
            turnOffAt = turnOffAt,
            mode = turnOffMode,
            isNightLevelDisabled = disableDayLevel,
            isSoftOffEnabled = isSoftoffTime
        )
    }

    /**
     * Returns null when the device reports no current firmware version; otherwise each version
     * string is wrapped in SemanticVersion, and a null upgrade version stays null.
     */
    private fun buildMediaState(state: NightlightDeviceState): FirmwareState? {
        state.currentFirmwareVersion?.let { currentFirmwareVersion ->
            return FirmwareState(
                newFirmwareVersion = state.upgradeFirmwareVersion?.let { SemanticVersion(it) },
                updateUrl = state.requestedFirmwareDownloadUrl,
                isUpdateForced = state.isRequestedFirmwareIsImmediate,
                deviceFirmwareVersion = currentFirmwareVersion?.let(::SemanticVersion)
            )

        }
        return null
    }

    private fun buildBatteryState(state: NightlightDeviceState): BatteryState {
        // Battery is read as a percentage: 85 gives 0.85, and out-of-range readings are clamped,
        // so 120 gives 1.0 and -5 gives 0.0.
        val level = (state.battery / 100f).coerceIn(0f, 1f)

        val hasBattery = state.product.hasBattery
        // Charge flags are null when supportsBatteryFlags is false; otherwise powerStatus bit 1 is
        // AC, bit 2 charging and bit 4 USB, so powerStatus 6 means charging over USB without AC.
        val chargeFlags =
            if (!state.supportsBatteryFlags()) null
            else BatteryState.ChargeFlags(
                isCharging = hasFlag(state.powerStatus, 2),
                isACConnected = hasFlag(state.powerStatus, 1),
                isUSBConnected = hasFlag(state.powerStatus, 4)
            )

        return BatteryState(
            level = level,
            hasBattery = hasBattery,
            chargeFlags = chargeFlags
        )
    }

    private fun buildAlarmState(state: NightlightDeviceState): TimerState? {
        val timer = state.timer ?: return null
        val duration = timer.duration
        // The start date is converted through its epoch-millisecond time value; a missing start
        // date leaves startsAt null.
        val startsAt = timer.startDate?.let { Instant.fromEpochMilliseconds(it.time) }

        return TimerState(
            duration = duration,
            startsAt = startsAt,
        )
    }

    private fun buildTurnOnState(state: NightlightDeviceState): ToddlerLockState {
        val turnOnMode = state.toddlerLockTurnOnMode ?: TurnOnMode.NEVER
        // Missing or unreadable lock times default to off at 07:00 and on at 19:00.
        val turnOffAt =
            state.toddlerLockOffAt?.let { LocalTime.parseOrNull(it) } ?: LocalTime(7, 0)
        val turnOnAt =
            state.toddlerLockOnAt?.let { LocalTime.parseOrNull(it) } ?: LocalTime(19, 0)

        return ToddlerLockState(
            turnOnMode = turnOnMode,
            onAt = turnOnAt,
            offAt = turnOffAt,
        )
    }

    /**
     * The default emits one null and completes; combine keeps pairing later base states with that
     * null.
     */
    protected open fun headphonesStateFlow(state: NightlightDeviceState): Flow<HeadphonesState?> =
        flowOf(null)

    /**
     * Each new base state or headphones value reruns the lambda, pairing it with sub-states
     * rebuilt from the same snapshot. A time zone id other than "NONE" goes to TimeZone.of, which
     * throws on an unknown id.
     */
    fun createCombinedStateFlow(state: NightlightDeviceState): Flow<DeviceStateEmitter.CombinedState> =
        combine(
            deviceStateFlow(state),
            headphonesStateFlow(state),
        ) { baseState, headphonesState ->

            val product = state.product
            val timerState = buildAlarmState(state)
            // A null connectedFlag is treated as disconnected.
            val isConnected = state.connectedFlag == true
            val isMusicPlaying = state.isNightlightOn
            val areAlarmsDisabled = state.isAlarmsDisabled
            val dataVersion = state.dataVersion

            val mediaState = buildMediaState(state)
            val turnOnState = buildTurnOnState(state)
            val nightlightState = buildNightlightState(state)
            // "NONE" means the device has no time zone set
            val timeZone = state.timeZone.takeIf { it != "NONE" }?.let { TimeZone.of(it) }

            val batteryState = buildBatteryState(state)
            val deviceNickname = state.name

            DeviceStateEmitter.CombinedState(
                state = baseState,
                timerState = timerState,
                mediaState = mediaState,
                dataVersion = dataVersion,
                isNightlightOn = isMusicPlaying,
                isConnected = isConnected,
                areAlarmsDisabled = areAlarmsDisabled,
                turnOnState = turnOnState,
                nightlightState = nightlightState,
                timeZone = timeZone,
                batteryState = batteryState,
                headphonesState = headphonesState,
                product = product,
                nickname = deviceNickname
            )
        }

    companion object
}
