/*
 * Clock settings: unsigned brightness, on and off times, off schedule mode, 24-hour flag and
 * power.
 */
package co.vallenor.rest.domain.device.state

data class ClockSettingsState(
    val brightness: UInt,
    val onAt: kotlinx.datetime.LocalTime,
    val offAt: kotlinx.datetime.LocalTime,
    val offMode: ScheduleMode,
    val twentyFourHour: Boolean,
    val powered: Boolean,
)
