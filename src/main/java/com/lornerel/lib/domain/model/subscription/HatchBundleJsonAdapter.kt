/*
 * Converts HatchBundle to and from a JSON object with the keys code and redeemed. fromJson walks
 * the object once and matches each key against options. It passes each value to the string or
 * boolean adapter that the Moshi instance supplies at construction, and it skips unknown keys.
 * Both keys are required and neither may be null. toJson writes the same two keys in a fixed
 * order, code first.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [HatchBundle].
 */
public class HatchBundleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HatchBundle>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "redeemed")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "redeemed")
    /**
     * Capacity 33 is the exact length of GeneratedJsonAdapter(HatchBundle): 21 + 11 + 1
     * characters.
     */
    public override fun toString(): String =
            buildString(33) {
                append("GeneratedJsonAdapter(").append("HatchBundle").append(')') }
    public override fun fromJson(reader: JsonReader): HatchBundle {
        var code: String? = null
        var redeemed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                 }
                 0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                 1 -> redeemed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("redeemed",
                        "redeemed", reader)
            }
        }

        reader.endObject()
        // A repeated key keeps its last value, so {"code":"a","code":"b","redeemed":true} yields
        // code b, and an absent key throws missingProperty.
        return HatchBundle(code = code ?: throw Util.missingProperty("code", "code", reader),
                redeemed = redeemed ?: throw Util.missingProperty("redeemed", "redeemed", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: HatchBundle?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)

        writer.name("redeemed")
        booleanAdapter.toJson(writer, value_.redeemed)
        writer.endObject()
    }
}
