/*
 * Converts LocalDateTime to and from JSON strings with a DateTimeFormatter built from the given
 * pattern. It takes no lock, since DateTimeFormatter is immutable. Parse failures are logged and
 * rethrown.
 */
package com.lornerel.lib.api.moshi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import timber.log.Timber
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class LocalDateTimeAdapter(format: String) : JsonAdapter<LocalDateTime>() {

    private val formatter = DateTimeFormatter.ofPattern(format)

    override fun fromJson(reader: JsonReader): LocalDateTime? {
        reader.nextString()?.let {
            return try {
                // The text is parsed into a temporal accessor, then LocalDateTime::from builds the
                // value, which needs both date and time fields in the pattern.
                formatter.parse(it).query(LocalDateTime::from)
            } catch (e: DateTimeParseException) {
                Timber.w(e, "Unable to parse date: $it")
                throw e
            }
        }
        return null
    }

    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(value.format(formatter))
        }
    }
}
