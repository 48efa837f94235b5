/*
 * Maps PauseResponse.Payload to and from a JSON object holding one boolean, "success". fromJson
 * reads that field through a primitive boolean adapter from Moshi, skips unknown names, and uses
 * true when the field is absent. toJson writes the flag back as the only member.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * Generated adapter for the [PauseResponse.Payload] data class
 */
class PauseResponse_PayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PauseResponse.Payload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * The primitive boolean type is requested to match the non-null success property.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "success")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PauseResponse.Payload {
        reader.beginObject()

        var success: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for success throws instead of defaulting, so {"success":null} fails
                // while {} gives true.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                    "success", reader)
            }
        }
        reader.endObject()
        // Only an absent field reaches this fallback, because a present value was already checked
        // as non-null.
        return PauseResponse.Payload(
            success = success ?: true
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: PauseResponse.Payload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(43)
        .append("GeneratedJsonAdapter(").append("PauseResponse.Payload").append(')')
        .toString()
}
