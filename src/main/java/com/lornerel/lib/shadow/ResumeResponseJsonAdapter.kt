/*
 * Reads and writes ResumeResponse as a JSON object with "payload" and "command". fromJson collects
 * both fields in any order, passing payload to the Payload adapter taken from Moshi and command to
 * a String adapter, then builds the response. toJson writes payload first, then command.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Generated adapter for the [ResumeResponse] data class
 */
class ResumeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResumeResponse>() {
    /**
     * selectName maps "payload" to 0, "command" to 1 and any other name to -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload", "command")

    private val payloadAdapter: JsonAdapter<ResumeResponse.Payload> =
        moshi.adapter(ResumeResponse.Payload::class.java, emptySet(), "payload")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "command")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ResumeResponse {
        reader.beginObject()

        var payload: ResumeResponse.Payload? = null
        var command: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // The Payload adapter consumes the whole nested object, and a literal null here
                // throws.
                0 -> payload = payloadAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payload",
                    "payload", reader)
                1 -> command = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
                    "command", reader)
            }
        }
        reader.endObject()
        // Payload has no default, so a missing "payload" name throws while a missing "command"
        // becomes "resume"; e.g. {"command":"x"} fails and {"payload":{}} yields success true with
        // command "resume".
        return ResumeResponse(
            payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
            command = command ?: "resume"
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ResumeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Fields are emitted in declaration order, with the nested payload written as its own
        // object.
        writer.name("payload")
        payloadAdapter.toJson(writer, value.payload)
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(36)
        .append("GeneratedJsonAdapter(").append("ResumeResponse").append(')')
        .toString()
}
