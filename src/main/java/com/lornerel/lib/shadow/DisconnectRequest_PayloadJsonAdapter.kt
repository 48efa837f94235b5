/*
 * Converts DisconnectRequest.Payload to and from a JSON object holding one "mac" string. fromJson
 * accepts the key in any position among other keys and builds the Payload only after the closing
 * brace. toJson writes the single field back. One String adapter, fetched from Moshi when this
 * adapter is constructed, serves both directions.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class DisconnectRequest_PayloadJsonAdapter(moshi: Moshi) :
        JsonAdapter<DisconnectRequest.Payload>() {

    /**
     * selectName matches names against this list, so index 0 means "mac" and any other name yields
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mac")

    private val macAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "mac")

    override fun fromJson(reader: JsonReader): DisconnectRequest.Payload {
        var mac: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here with a JsonDataException; a repeated "mac" key
                    // overwrites the earlier value.
                    mac = macAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac",
                            reader)
                }
                -1 -> {
                    // Name and value are both consumed so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DisconnectRequest.Payload(
                mac = mac ?: throw Util.missingProperty("mac", "mac", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DisconnectRequest.Payload?) {
        // Null is refused rather than written as JSON null; wrap the adapter with nullSafe() to
        // allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mac")
        macAdapter.toJson(writer, value_.mac)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "DisconnectRequest.Payload" + ")"
}
