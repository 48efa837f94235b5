/*
 * Converts between HH:mm:ss strings and numeric hour, minute and second parts through one shared
 * English-locale formatter, and reformats such strings with DateFormatter.
 */
package app.remote

import app.core.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

fun parseTimeParts(time: String): Triple<Int, Int, Int> {
    val tempCalendar = Calendar.getInstance()
    // Parsing goes through a Calendar to read the fields, e.g. "07:05:30" gives (7, 5, 30). Text
    // not matching the pattern makes parse throw ParseException.
    tempCalendar.time = timeFormat.parse(time)
    return Triple(
        tempCalendar.get(Calendar.HOUR_OF_DAY),
        tempCalendar.get(Calendar.MINUTE),
        tempCalendar.get(Calendar.SECOND)
    )
}

fun formatTimeParts(timeParts: Pair<Int, Int>): String {
    val tempCalendar = Calendar.getInstance()
    tempCalendar[Calendar.HOUR_OF_DAY] = timeParts.first
    tempCalendar[Calendar.MINUTE] = timeParts.second
    // Seconds are always 0, so (7, 5) formats as "07:05:00".
    tempCalendar[Calendar.SECOND] = 0
    return timeFormat.format(tempCalendar.time)
}

fun normalizeTime(time: String): String {
    return DateFormatter.formatTime(timeFormat.parse(time))
}
