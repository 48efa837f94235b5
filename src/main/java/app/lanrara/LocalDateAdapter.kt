/*
 * Reads and writes LocalDate values as strings in one DateTimeFormatter pattern, which is built
 * once per adapter.
 */
package app.lanrara

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class LocalDateAdapter(format: String) : JsonAdapter<LocalDate>() {
    private val formatter = DateTimeFormatter.ofPattern(format)

    override fun fromJson(reader: JsonReader): LocalDate? {
        // Parsing resolves every field in the text and LocalDate::from keeps only the date, so a
        // pattern that includes a time still parses.
        return reader.nextString()?.let(formatter::parse)?.query(LocalDate::from)
    }

    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        if (value == null) writer.nullValue() else writer.value(value.format(formatter))
    }
}
