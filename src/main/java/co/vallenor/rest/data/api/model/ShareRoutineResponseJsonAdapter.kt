/*
 * Reads and writes a ShareRoutineResponse as a JSON object holding a single string token, using
 * one String adapter from Moshi; fromJson ignores any other keys, and toJson writes only the
 * token.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ShareRoutineResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ShareRoutineResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "token",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "token"
        )

    override fun fromJson(reader: JsonReader): ShareRoutineResponse {
        reader.beginObject()
        var token: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null token fails here, and a repeated token key keeps the last value.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "token",
                    "token",
                    reader
                )
            }
        }
        reader.endObject()
        // An object without a token key, such as {}, fails with a missing-property error instead
        // of producing a response.
        return ShareRoutineResponse(
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ShareRoutineResponse?) {
        // A null input is rejected here rather than written as a JSON null.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ShareRoutineResponse)"
}
