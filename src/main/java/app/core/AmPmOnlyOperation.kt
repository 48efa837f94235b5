/*
 * Produces a context-dependent string for a time of day: an empty string when the device uses a
 * 24-hour clock, otherwise the time formatted with amPmFormat.
 */
package app.core

import android.content.Context
import app.ui5.StringSource
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalTime

data class AmPmOnlyOperation(
    private val localTime: LocalTime
): StringSource.ContextOperation.Operation {

    override fun resolve(context: Context): String {
        if (android.text.format.DateFormat.is24HourFormat(context))
            return ""

        return localTime.toJavaLocalTime().format(amPmFormat)
    }
}
