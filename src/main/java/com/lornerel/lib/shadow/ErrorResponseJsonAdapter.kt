/*
 * Reads and writes ErrorResponse as {"code": "...", "payload": {...}}. Both keys are required and
 * neither has a default, so no mask or reflective constructor is involved. fromJson fills the two
 * locals in whatever order the keys arrive, skips others, and checks for absent ones only after
 * the object ends. toJson writes code, then payload.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class ErrorResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<ErrorResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("code", "payload")

    private val codeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * Built from a Map<String, Any> type so Moshi's standard map and object adapters decode the
     * nested values; namespace is neither read nor written because it is a computed property.
     */
    private val payloadAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
                    Any::class.java), emptySet(), "payload")

    override fun fromJson(reader: JsonReader): ErrorResponse {
        var code: String? = null
        var payload: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                            "code", reader)
                }
                1 -> {
                    // A JSON null for payload fails here, while an empty object {} is accepted as
                    // an empty map.
                    payload = payloadAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("payload", "payload", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are checked in argument order, so input lacking both reports "code" first.
        return ErrorResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                payload = payload ?: throw Util.missingProperty("payload", "payload", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ErrorResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("payload")
        payloadAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ErrorResponse" + ")"
}
