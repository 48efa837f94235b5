/*
 * Reads and writes ButtonMask as a JSON object with keys "b" and "d", using one shared nullable
 * Int adapter for both. Neither field has a default value, so fromJson calls the constructor
 * directly. A missing key just leaves that field null.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ButtonMaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ButtonMask>() {
    private val options: JsonReader.Options = JsonReader.Options.of("b",
            "d")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "buttons")

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ButtonMask").append(')') }

    override fun fromJson(reader: JsonReader): ButtonMask {
        var buttons: Int? = null
        var duration: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "b" and 1 for "d", following their order in options; if a
            // key repeats, the last value wins.
            when (reader.selectName(options)) {
                0 -> buttons = nullableIntAdapter.fromJson(reader)
                1 -> duration = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName leaves the value in the stream, so skipValue has to follow before
                    // the next hasNext call.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ButtonMask(
            buttons = buttons,
            duration = duration
        )
    }

    override fun toJson(writer: JsonWriter, value: ButtonMask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("b")
        nullableIntAdapter.toJson(writer, value.buttons)
        writer.name("d")
        nullableIntAdapter.toJson(writer, value.duration)
        writer.endObject()
    }
}
