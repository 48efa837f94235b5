package app.core

import java.text.DateFormat
import java.util.Date

/**
 * The clock and time-of-day formatting of the older device screens. Times are shown in the
 * device locale's short time format ("9:30 PM", or "21:30" on a 24-hour locale); a null date
 * shows as an empty string.
 */
object DateFormatter {

    fun now(): Date = Date(currentTimeMillis())

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun format(date: Date?): String = date?.let { DateFormat.getTimeInstance(DateFormat.SHORT).format(it) }.orEmpty()

    fun formatTime(date: Date?): String = format(date)
}
