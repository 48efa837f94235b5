/*
 * Reads and writes Timer as a two-key JSON object in which both keys are required. fromJson
 * collects each value into a nullable local and builds the Timer only after the object ends. Keys
 * may therefore come in any order, and a repeated key keeps its last value.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class TimerJsonAdapter(moshi: Moshi) : JsonAdapter<Timer>() {
    private val options = JsonReader.Options.of("d", "s")
    private val intAdapter: JsonAdapter<Int>  = moshi.adapter(Int::class.java, emptySet(), "duration")
    /**
     * The Moshi passed in must be able to supply a Date adapter, because the lookup happens here
     * when this adapter is built.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "startDate")

    override fun fromJson(reader: JsonReader): Timer {
        var duration: Int? = null
        var start: Date?   = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either key fails at once with unexpectedNull, which names both
                // the property and its JSON key.
                0 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "d", reader)
                1 -> start    = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate", "s", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // Absence is only detected after endObject, so a missing key is reported through
        // missingProperty, not unexpectedNull.
        return Timer(duration ?: throw Util.missingProperty("duration", "d", reader),
            start    ?: throw Util.missingProperty("startDate", "s", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Timer?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("d"); intAdapter.toJson(writer, value_.duration)
        writer.name("s"); dateAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(27).append("GeneratedJsonAdapter(").append("Timer").append(')').toString()
}
