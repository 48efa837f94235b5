/*
 * Formats clock times and maps between ScheduleMode and ClockSettingOption in both directions.
 * ALWAYS pairs with ALWAYS_OFF and NEVER with ALWAYS_ON. Any unlisted ScheduleMode falls back to
 * ALWAYS_OFF.
 */
package app.clock2

import co.vallenor.rest.domain.device.state.ScheduleMode
import java.text.SimpleDateFormat
import java.util.Locale
import app.clock.ClockTime

/**
 * A single shared 12-hour formatter with an English AM/PM marker, for example "06:00 AM".
 */
private val timeFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)

fun ClockTime.displayText(): String = ClockTime.format(this, timeFormat)

fun ScheduleMode.toDisplayOption(): ClockSettingOption = when (this) {
    ScheduleMode.ALWAYS -> ClockSettingOption.ALWAYS_OFF
    ScheduleMode.NEVER -> ClockSettingOption.ALWAYS_ON
    ScheduleMode.CUSTOM -> ClockSettingOption.OFF_AT_NIGHT
    else -> ClockSettingOption.ALWAYS_OFF
}

fun ClockSettingOption.toTurnOffMode(): ScheduleMode = when (this) {
    ClockSettingOption.ALWAYS_OFF -> ScheduleMode.ALWAYS
    ClockSettingOption.OFF_AT_NIGHT -> ScheduleMode.CUSTOM
    ClockSettingOption.ALWAYS_ON -> ScheduleMode.NEVER
}
