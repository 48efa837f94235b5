/*
 * Reads and writes the payload of a forget response, a JSON object with the single boolean
 * "success". fromJson keeps the last "success" value read and skips any other name, then builds
 * the payload. toJson writes that one field.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ForgetResponse_PayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ForgetResponse.Payload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    override fun fromJson(reader: JsonReader): ForgetResponse.Payload {
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Case 0 is "success". An explicit JSON null is rejected here, while a missing key
                // leaves success null and fails when the payload is built below.
                0 -> success = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("success", "success", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No default applies to success, so an object without it cannot be read.
        return ForgetResponse.Payload(
                success = success ?: throw Util.missingProperty("success", "success", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForgetResponse.Payload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ForgetResponse.Payload" + ")"
}
