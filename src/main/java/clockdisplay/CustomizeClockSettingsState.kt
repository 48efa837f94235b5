/*
 * Holds the clock customization screen state: display settings, an on/off schedule,
 * tap-to-see-time and alerts. The schedule is the only field without a default.
 */
package clockdisplay

import app.clock2.ClockSettingOption
import app.clock.ClockTime
import prompt.Alert

data class CustomizeClockSettingsState(
    val displaySettings: ClockDisplaySettings = ClockDisplaySettings(),
    val schedule: ClockSchedule,
    val tapToSeeTime: Boolean = false,
    val alerts: List<Alert> = emptyList(),
) {

    /**
     * By default the clock is always off, with the 24-hour format and nighttime brightness
     * disabled.
     */
    data class ClockDisplaySettings(
        val displayOption: ClockSettingOption = ClockSettingOption.ALWAYS_OFF,
        val is24HoursClockEnabled: Boolean = false,
        val isNighttimeBrightnessEnabled: Boolean = false
    )

    data class ClockSchedule(
        val turnOffTime: ClockTime,
        val turnOnTime: ClockTime,
    )
}
