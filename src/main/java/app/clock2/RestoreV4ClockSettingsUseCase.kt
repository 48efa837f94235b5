/*
 * Reads and writes a nightlight device's clock settings. Every getter reads the device manager's
 * current state value and falls back to a default when a field is absent. Every setter goes
 * through applyChanges, which passes null for each untouched field. Flag changes are merged into
 * the existing flag bits before writeClock is called. Time updates are refused when the new time
 * equals the opposite boundary.
 */
package app.clock2

import clockdisplay.BrightnessSliderState
import clockdisplay.ClockDisplayMode
import co.vallenor.rest.domain.device.state.DualBrightness
import co.vallenor.rest.domain.device.state.ScheduleMode
import connectivity.iot.NightlightDeviceManager
import device.state.NightlightDeviceState
import app.clock.ClockTime
import app.clock.ClockPeriod

class RestoreV4ClockSettingsUseCase(private val deviceManager: NightlightDeviceManager<*>) {

    /**
     * Read again on each access, so every getter and buildSettingsUpdate see the latest state
     * value.
     */
    private val clockSettings: NightlightDeviceState
        get() = deviceManager.stateChanges.value

    /**
     * "High" is the nighttime percentage of the packed brightness; the low getter uses the daytime
     * percentage.
     */
    fun getDualBrightnessHigh(): BrightnessSliderState {
        return BrightnessSliderState(
            sliderValue = DualBrightness(clockSettings.clockBrightness).nighttimePercentage,
        )
    }

    fun get24HourClockEnabled(): Boolean {
        // Bit 11 holds the 24-hour flag; missing flags read as false.
        return clockSettings.clockFlags?.isBit11() ?: false
    }

    fun getClockSettingsToSee(): Boolean {
        // Returns bit 5 as stored, or false when there are no flags.
        return clockSettings.clockFlags?.isBit5() ?: false
    }

    fun getDualBrightnessLow(): BrightnessSliderState {
        return BrightnessSliderState(
            sliderValue = DualBrightness(clockSettings.clockBrightness).daytimePercentage,
        )
    }

    fun getTurnOffMode(): ScheduleMode {
        // Missing mode defaults to ALWAYS.
        return clockSettings.clockTurnOffMode ?: ScheduleMode.ALWAYS
    }

    fun getTurnOffAt(): ClockTime {
        // The stored value is parsed; if absent, the default is 11:00 PM.
        return clockSettings.clockTurnOffAt?.let { ClockTime.parse(it) } ?: DefaultTurnOffAt
    }

    fun getTurnOnAt(): ClockTime {
        return clockSettings.clockTurnOnAt?.let { ClockTime.parse(it) } ?: DefaultTurnOnAt
    }

    suspend fun setDisplayOption(displayOption: ClockSettingOption) {
        applyChanges(option = displayOption)
    }

    suspend fun setTapToSeeTime(tapToSeeTime: Boolean) {
        applyChanges(tapToSeeTime = tapToSeeTime)
    }

    suspend fun setDualBrightness(dualBrightness: DualBrightness) {
        applyChanges(dualBrightness = dualBrightness)
    }

    suspend fun setIs24HoursClockEnabled(isEnabled: Boolean) {
        applyChanges(is24HoursClockEnabled = isEnabled)
    }

    /**
     * Nothing is written when the off time equals the current on time. For example, with on at
     * 6:00 AM, setting off to 6:00 AM returns Standard; any other time writes the change and
     * returns Alternate.
     */
    suspend fun updateTurnOffTime(turnOffAt: ClockTime): ClockDisplayMode = if (ClockTime.isSame(turnOffAt, clockSettings.clockTurnOnAt)) {
        ClockDisplayMode.Standard
    } else {
        applyChanges(
            turnOffAt = turnOffAt,
        )
        ClockDisplayMode.Alternate
    }

    suspend fun updateTurnOnTime(turnOnAt: ClockTime): ClockDisplayMode = if (ClockTime.isSame(turnOnAt, clockSettings.clockTurnOffAt)) {
        ClockDisplayMode.Standard
    } else {
        applyChanges(
            turnOnAt = turnOnAt,
        )
        ClockDisplayMode.Alternate
    }

    /**
     * Each null argument means "leave unchanged".
     */
    private suspend fun applyChanges(
        option: ClockSettingOption? = null,
        dualBrightness: DualBrightness? = null,
        turnOffAt: ClockTime? = null,
        turnOnAt: ClockTime? = null,
        tapToSeeTime: Boolean? = null,
        is24HoursClockEnabled: Boolean? = null,
    ) {
        // Stays null unless tap-to-see, turn-off mode or the 24-hour setting changes, so
        // brightness-only or time-only writes send no flags.
        val clockSettingsUpdate = buildSettingsUpdate(
            tapToSeeTime = tapToSeeTime,
            turnOffMode = option?.toTurnOffMode(),
            is24HoursClockEnabled = is24HoursClockEnabled,
        )

        deviceManager.writeClock(
            flags = clockSettingsUpdate,
            turnOnAt = turnOnAt?.let { ClockTime.toDeviceFormat(it) },
            turnOffAt = turnOffAt?.let { ClockTime.toDeviceFormat(it) },
            clockBrightness = dualBrightness?.let { it.brightness.toLong() and 0xFFFFFFFFL },
            turnOffMode = option?.toTurnOffMode(),
        )
    }

    private fun buildSettingsUpdate(
        tapToSeeTime: Boolean?,
        turnOffMode: ScheduleMode?,
        is24HoursClockEnabled: Boolean?,
    ): Int? {
        if (tapToSeeTime == null && turnOffMode == null && is24HoursClockEnabled == null) {
            return null
        }

        // Starts from the current flags, so bits this call does not touch keep their values.
        val flags = clockSettings.clockFlags ?: NightlightDeviceState.Flags(0)

        if (tapToSeeTime != null) {
            // Bit 5 holds the inverse of tap-to-see: true clears it.
            flags.setBit5(!tapToSeeTime)
        }
        // NEVER and CUSTOM set bit 15, and ALWAYS clears it. A null mode leaves the bit alone. For
        // example, OFF_AT_NIGHT maps to CUSTOM, which sets bit 15.
        when (turnOffMode) {
            ScheduleMode.NEVER, ScheduleMode.CUSTOM -> {
                flags.setBit15(true)
            }
            ScheduleMode.ALWAYS -> {
                flags.setBit15(false)
            }
            else -> {
                // ignore
            }
        }
        if (is24HoursClockEnabled != null) {
            flags.setBit11(is24HoursClockEnabled)
        }

        return flags.toInt()
    }

    companion object {
        /**
         * Fallbacks used when the device reports no turn-off or turn-on time.
         */
        private val DefaultTurnOffAt = ClockTime(11, 0, ClockPeriod.PM)
        private val DefaultTurnOnAt = ClockTime(6, 0, ClockPeriod.AM)
    }
}
