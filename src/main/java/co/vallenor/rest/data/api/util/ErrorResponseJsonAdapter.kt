/*
 * Reads and writes ErrorResponse as a JSON object with exactly the keys errorCode and message.
 * Unknown keys are skipped. A key that is missing or set to null fails with a JsonDataException
 * from Moshi's Util helpers instead of producing a partial object.
 */
package co.vallenor.rest.data.api.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ErrorResponse>() {
    /**
     * The option order fixes the indices that selectName returns: 0 for errorCode and 1 for
     * message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("errorCode", "message")
    /**
     * A null result from this adapter is turned into an unexpectedNull error below.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "errorCode")

    override fun fromJson(reader2: JsonReader): ErrorResponse {
        var errorCode: String? = null
        var message: String? = null

        reader2.beginObject()
        while (reader2.hasNext()) {
            // Returns -1 for any key not in options.
            val selection = reader2.selectName(options)
            when (selection) {
                -1 -> {
                    // Extra fields from the server are dropped, so new keys do not break parsing.
                    reader2.skipName()
                    reader2.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected here. A repeated key overwrites the
                    // earlier value.
                    errorCode = nullableStringAdapter.fromJson(reader2) ?:
                            throw Util.unexpectedNull("errorCode", "errorCode", reader2)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader2) ?:
                            throw Util.unexpectedNull("message", "message", reader2)
                }
            }
        }
        reader2.endObject()

        // A key that never appeared leaves its variable null, which raises missingProperty.
        return ErrorResponse(
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "errorCode", reader2),
            message = message ?: throw Util.missingProperty("message", "message", reader2)
        )
    }

    override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
        if (value == null) {
            // Nulls are only written when the adapter is wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value.errorCode)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    /**
     * The 35 is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }
}
