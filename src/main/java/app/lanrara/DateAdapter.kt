/*
 * Converts between JSON strings and java.util.Date through one SimpleDateFormat pattern, using
 * English month and day names so text does not change with the device locale.
 */
package app.lanrara

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class DateAdapter(dateFormatString: String) : JsonAdapter<Date>() {
    /**
     * SimpleDateFormat is not thread-safe, so each parse and format locks on this instance.
     */
    private val format = SimpleDateFormat(dateFormatString, Locale.ENGLISH)

    override fun fromJson(reader: JsonReader): Date? {
        return reader.nextString()?.let { synchronized(format) { format.parse(it) } }
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) writer.nullValue() else writer.value(synchronized(format) { format.format(value) })
    }
}
