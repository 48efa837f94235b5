/*
 * Formats a time of day using the device's 12- or 24-hour time format. The time is first placed on
 * today's date, because the formatter works on Date.
 */
package app.core

import android.content.Context
import app.ui5.StringSource
import app.util.kotlin.toDate
import app.util.kotlin.toDateTimeToday
import kotlinx.datetime.LocalTime

data class StringFromTimeOperation(
    private val localTime: LocalTime
): StringSource.ContextOperation.Operation {

    override fun resolve(context: Context): String {
        return android.text.format.DateFormat.getTimeFormat(context).format(localTime.toDateTimeToday().toDate())
    }
}
