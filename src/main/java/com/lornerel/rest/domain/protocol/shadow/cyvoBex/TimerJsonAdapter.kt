/*
 * Reads and writes Timer as a two-key JSON object, "d" for the duration and "s" for the start
 * date, with both keys required.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class TimerJsonAdapter(moshi: Moshi) : JsonAdapter<Timer>() {
    private val options = JsonReader.Options.of("d", "s")

    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "duration")

    private val dateAdapter = moshi.adapter<Date>(Date::class.java, emptySet(), "startDate")

    /**
     * Capacity 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for
     * "Timer" and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(27).append("GeneratedJsonAdapter(").append("Timer").append(')').toString()
    }

    /**
     * Unknown keys are skipped, and a repeated key keeps its last value. A null from a nested
     * adapter throws at once via unexpectedNull. A missing key is caught only after endObject and
     * throws via missingProperty. With no defaults to fill, Timer is built by its plain
     * constructor.
     */
    override fun fromJson(reader: JsonReader): Timer {
        reader.beginObject()
        var duration: Int? = null
        var startDate: Date? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "duration", "d", reader)
                }
                1 -> {
                    startDate = this.dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "startDate", "s", reader)
                }
            }
        }
        reader.endObject()
        return Timer(
                duration = duration ?: throw Util.missingProperty("duration", "d", reader),
                startDate = startDate ?: throw Util.missingProperty("startDate", "s", reader))
    }

    /**
     * Always writes both keys, "d" then "s", matching what fromJson requires.
     */
    override fun toJson(writer: JsonWriter, value_: Timer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("d")
        this.intAdapter.toJson(writer, value_.duration)
        writer.name("s")
        this.dateAdapter.toJson(writer, value_.startDate)
        writer.endObject()
    }
}
