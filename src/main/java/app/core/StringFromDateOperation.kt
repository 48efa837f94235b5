/*
 * Formats an instant as a date string using the device's locale date formats. The requested length
 * chooses the short, medium or long style.
 */
package app.core

import android.content.Context
import app.ui5.StringSource
import app.util.kotlin.toDate
import com.lornerel.rest.base.util.DateFormatLength
import java.text.DateFormat
import kotlinx.datetime.Instant

data class StringFromDateOperation(
    private val localDate: Instant,
    private val length: DateFormatLength
) : StringSource.ContextOperation.Operation {
    override fun resolve(context: Context): String {
        val format: DateFormat = when (length) {
            DateFormatLength.Short -> android.text.format.DateFormat.getDateFormat(context)
            DateFormatLength.Medium -> android.text.format.DateFormat.getMediumDateFormat(context)
            DateFormatLength.Long -> android.text.format.DateFormat.getLongDateFormat(context)
        }

        // The instant is converted to Date because java.text.DateFormat formats Date values.
        return format.format(localDate.toDate())
    }
}
