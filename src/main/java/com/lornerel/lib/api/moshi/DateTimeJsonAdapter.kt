/*
 * Converts java.util.Date values to and from JSON strings with one SimpleDateFormat built from the
 * given pattern in the English locale. Text that fails to parse is logged and the ParseException
 * is rethrown, not turned into null.
 */
package com.lornerel.lib.api.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class DateTimeJsonAdapter(dateFormatString: String) : JsonAdapter<Date>() {

    /**
     * SimpleDateFormat keeps mutable state, so each format and parse call locks on this one shared
     * instance.
     */
    private val dateFormat = SimpleDateFormat(dateFormatString, Locale.ENGLISH)

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(synchronized(dateFormat) { dateFormat.format(value) })
        }
    }

    override fun fromJson(reader: JsonReader): Date? {
        reader.nextString()?.let {
            return try {
                synchronized(dateFormat) { dateFormat.parse(it) }
            } catch (e: ParseException) {
                Timber.w(e, "Unable to parse date: $it")
                throw e
            }
        }
        return null
    }
}
