/*
 * Treats JSON timestamps in yyyy-MM-dd HH:mm:ss form as wall-clock times in America/Los_Angeles
 * and converts them to and from Instant.
 */
package app.lanrara

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object PacificInstantAdapter : JsonAdapter<Instant>() {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val zone = ZoneId.of("America/Los_Angeles")

    override fun fromJson(reader: JsonReader): Instant? {
        // The text is parsed without a zone and then placed in the Los Angeles zone. For example,
        // 08:00:00 at the winter offset of minus eight hours becomes 16:00:00 UTC.
        return reader.nextString()
            ?.let(formatter::parse)
            ?.query(LocalDateTime::from)
            ?.atZone(zone)
            ?.toInstant()
    }

    override fun toJson(writer: JsonWriter, value: Instant?) {
        if (value == null) writer.nullValue() else writer.value(value.atZone(zone).format(formatter))
    }
}
