package app.clock

import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.datetime.LocalTime

/** Morning or afternoon half of a 12-hour clock. */
enum class ClockPeriod { AM, PM }

/**
 * A time of day as the clock settings pickers show it: hours 1..12, minutes and AM/PM. The device
 * keeps the same time as an ISO string ("06:30:00").
 */
data class ClockTime(val hours: Int, val minutes: Int, val period: ClockPeriod) {

    /** 0..23; 12 AM is midnight and 12 PM is noon. */
    private val hourOfDay: Int
        get() = hours % 12 + if (period == ClockPeriod.PM) 12 else 0

    companion object {
        /** Reads the device's ISO time, with or without seconds. Throws on any other string. */
        fun parse(deviceTime: String): ClockTime {
            val time = LocalTime.parse(deviceTime)
            val hours = if (time.hour % 12 == 0) 12 else time.hour % 12
            return ClockTime(hours, time.minute, if (time.hour < 12) ClockPeriod.AM else ClockPeriod.PM)
        }

        /** The device's ISO time for [time], with zero seconds, e.g. "18:30:00". */
        fun toDeviceFormat(time: ClockTime): String =
            String.format(Locale.ROOT, "%02d:%02d:00", time.hourOfDay, time.minutes)

        /** Whether the device's [deviceTime] is the same time of day; false when there is none. */
        fun isSame(time: ClockTime, deviceTime: String?): Boolean =
            deviceTime != null && parse(deviceTime) == time

        /** [time] on today's date, written with [format]. */
        fun format(time: ClockTime, format: DateFormat): String {
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, time.hourOfDay)
                set(Calendar.MINUTE, time.minutes)
                set(Calendar.SECOND, 0)
            }
            return format.format(calendar.time)
        }
    }
}
