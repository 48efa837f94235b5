/*
 * Converts ZendeskLoginTokenResponse to and from a JSON object using Moshi. fromJson walks the
 * object's names once, matches each against options and fills nullable locals. Only after
 * endObject does it require all three fields and build the data class. toJson always writes the
 * three fields in a fixed order. A JSON null for any field, or a missing field, throws instead of
 * producing a partial object.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ZendeskLoginTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ZendeskLoginTokenResponse>() {
    /**
     * The positions here are the indices selectName returns, so they must stay in step with the
     * when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token",
        "expiryTime", "refreshTime")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "token")

    /**
     * Shared by expiryTime and refreshTime, since both are Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "expiryTime")

    override fun fromJson(reader: JsonReader): ZendeskLoginTokenResponse {
        var token: String? = null
        var expiryTime: Long? = null
        var refreshTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name is read again, and the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    // token == String
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                }
                1 -> {
                    // expiryTime == Long
                    expiryTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiryTime",
                        "expiryTime", reader)
                }
                2 -> {
                    // refreshTime == Long
                    refreshTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshTime",
                        "refreshTime", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also discards nested objects or arrays, so extra fields do not
                    // stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"token":"a","expiryTime":5} leaves refreshTime null here, and parsing
        // fails with a missing-property error.
        return ZendeskLoginTokenResponse(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            expiryTime = expiryTime ?: throw Util.missingProperty("expiryTime", "expiryTime", reader),
            refreshTime = refreshTime ?: throw Util.missingProperty("refreshTime", "refreshTime",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ZendeskLoginTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("expiryTime")
        longAdapter.toJson(writer, value_.expiryTime)
        writer.name("refreshTime")
        longAdapter.toJson(writer, value_.refreshTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ZendeskLoginTokenResponse)"
}
