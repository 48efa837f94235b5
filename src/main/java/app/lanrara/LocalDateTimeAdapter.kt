/*
 * Reads and writes LocalDateTime values as strings in one DateTimeFormatter pattern given at
 * construction.
 */
package app.lanrara

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LocalDateTimeAdapter(format: String) : JsonAdapter<LocalDateTime>() {
    private val formatter = DateTimeFormatter.ofPattern(format)

    override fun fromJson(reader: JsonReader): LocalDateTime? {
        // LocalDateTime::from needs both date and time fields, so with a date-only pattern every
        // parse throws DateTimeException.
        return reader.nextString()?.let(formatter::parse)?.query(LocalDateTime::from)
    }

    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        if (value == null) writer.nullValue() else writer.value(value.format(formatter))
    }
}
