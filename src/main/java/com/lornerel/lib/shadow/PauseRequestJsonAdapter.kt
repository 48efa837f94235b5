/*
 * Converts PauseRequest to and from a JSON object with a single "command" string. fromJson walks
 * the object's names, reads "command" through a String adapter taken from the Moshi instance,
 * skips every other name, and falls back to "pause" when the field is absent. toJson writes that
 * one field back.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Generated adapter for the [PauseRequest] data class
 */
class PauseRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PauseRequest>() {
    /**
     * selectName returns 0 for "command" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("command")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "command")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PauseRequest {
        reader.beginObject()

        var command: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null is rejected rather than defaulted, so {"command":null}
                // throws while {} gives "pause".
                0 -> command = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
                    "command", reader)
            }
        }
        // Closing the object after the loop leaves the reader positioned past this value for its
        // caller.
        reader.endObject()
        return PauseRequest(
            command = command ?: "pause"
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PauseRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(34)
        .append("GeneratedJsonAdapter(").append("PauseRequest").append(')')
        .toString()
}
