/*
 * Reads and writes Clock as a JSON object with keys "f" and "b", using one shared nullable Int
 * adapter. Each field starts as null and stays null if its key is missing, so the constructor is
 * called directly.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ClockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Clock>() {
    private val options: JsonReader.Options = JsonReader.Options.of("f",
            "b")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "flags")

    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Clock").append(')') }

    override fun fromJson(reader: JsonReader): Clock {
        var flags: Int? = null
        var brightness: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the value is not a number, the Int adapter throws and the read stops.
                0 -> flags = nullableIntAdapter.fromJson(reader)
                1 -> brightness = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Clock(
            flags = flags,
            brightness = brightness
        )
    }

    /**
     * A null Clock throws here; callers that might pass null need to wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Clock?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both names are always written; a null field is passed to the writer as JSON null, and
        // the writer's serializeNulls setting decides whether it is kept.
        writer.name("f")
        nullableIntAdapter.toJson(writer, value.flags)
        writer.name("b")
        nullableIntAdapter.toJson(writer, value.brightness)
        writer.endObject()
    }
}
