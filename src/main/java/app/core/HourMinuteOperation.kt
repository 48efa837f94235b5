package app.core

import android.content.Context
import android.text.format.DateFormat
import app.ui5.StringSource
import kotlinx.datetime.toJavaLocalTime
import kotlinx.datetime.LocalTime

/**
 * Formats [time] as an hour-and-minute [String], depending on whether the user's 24-hour
 * system setting is enabled.
 *
 * In 12-hour format [spacePadHours] selects the space-padded hour format.
 *
 * If instead the user wants 24-hour format, we'll just ignore [spacePadHours].
 */
internal data class HourAnMinuteOnlyOperation(
    private val time: LocalTime,
    private val spacePadHours: Boolean,
) : StringSource.ContextOperation.Operation {

    override fun resolve(context: Context): String {
        // The system setting is read on every resolve, so a change to it shows without rebuilding
        // the operation.
        val formatter = when {
            DateFormat.is24HourFormat(context) -> twentyFourHourFormat
            spacePadHours -> paddedHourFormat
            else -> hourMinuteFormat
        }
        return time.toJavaLocalTime().format(formatter)
    }
}
