/*
 * Reads and writes the payload of a forget request, a JSON object holding the single string "mac".
 * fromJson walks the object's names through the options table, keeps the last "mac" value it reads
 * and skips every other name, then builds the payload. toJson writes that one field back.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ForgetRequest_PayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ForgetRequest.Payload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mac")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "mac")

    override fun fromJson(reader: JsonReader): ForgetRequest.Payload {
        var mac: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Case 0 is the position of "mac" in options. An explicit JSON null is rejected
                // here, while an absent key is caught only after the loop.
                0 -> mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "mac" never appeared, mac is still null and the read fails with a missing-property
        // error rather than building a payload.
        return ForgetRequest.Payload(
                mac = mac ?: throw Util.missingProperty("mac", "mac", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForgetRequest.Payload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mac")
        stringAdapter.toJson(writer, value_.mac)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ForgetRequest.Payload" + ")"
}
