/*
 * Reads and writes Instant values as text in a pattern supplied by the caller, and writes them in
 * the system default zone.
 */
package app.lanrara

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class InstantFormatAdapter(format: String) : JsonAdapter<Instant>() {
    private val formatter = DateTimeFormatter.ofPattern(format)

    override fun fromJson(reader: JsonReader): Instant? {
        // Instant::from needs the parsed text to carry a zone or offset; without one the query
        // throws DateTimeException.
        return reader.nextString()?.let(formatter::parse)?.query(Instant::from)
    }

    override fun toJson(writer: JsonWriter, value: Instant?) {
        if (value == null) writer.nullValue() else writer.value(
            value.atZone(ZoneId.systemDefault()).format(formatter)
        )
    }
}
