/*
 * Converts DisconnectResponse.Payload to and from {"success": <boolean>}. fromJson finds the key
 * among any others, ignores unknown keys and builds the Payload after the object closes. toJson
 * writes the single field. Both directions share one Boolean adapter obtained from Moshi at
 * construction.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class DisconnectResponse_PayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<DisconnectResponse.Payload>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * Requested for the primitive boolean type, so the JSON value must be true or false.
     */
    private val successAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "success")

    override fun fromJson(reader: JsonReader): DisconnectResponse.Payload {
        var success: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // JSON null is rejected at once even though the local is nullable; with
                    // repeated keys the last one wins.
                    success = successAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
                            "success", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without a "success" key the read fails as a missing property instead of defaulting to
        // false.
        return DisconnectResponse.Payload(
                success = success ?: throw Util.missingProperty("success", "success", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DisconnectResponse.Payload?) {
        // Null input is refused; nullSafe() is the way to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        successAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DisconnectResponse.Payload" + ")"
}
