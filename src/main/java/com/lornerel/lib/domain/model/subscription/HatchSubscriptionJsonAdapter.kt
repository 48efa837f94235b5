/*
 * Converts HatchSubscription to and from a JSON object whose keys, active and expired, differ from
 * the property names isActive and isExpired. fromJson matches keys through options, parses both
 * values with one shared boolean adapter and skips unknown keys. Each key must be present and
 * non-null. toJson writes active, then expired.
 */
package com.lornerel.lib.domain.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [HatchSubscription].
 */
public class HatchSubscriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HatchSubscription>() {
    /**
     * These are the JSON names, so selectName yields 0 for active and 1 for expired, and a key
     * named isActive is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("active", "expired")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isActive")
    /**
     * Capacity 39 is the length of GeneratedJsonAdapter(HatchSubscription): 21 + 17 + 1.
     */
    public override fun toString(): String =
            buildString(39) {
                append("GeneratedJsonAdapter(").append("HatchSubscription").append(')') }
    public override fun fromJson(reader: JsonReader): HatchSubscription {
        var isActive: Boolean? = null
        var isExpired: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                 }
                 // The error helpers take the property name first and the JSON name second, so
                 // their messages name both.
                 0 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isActive",
                        "active", reader)
                 1 -> isExpired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExpired",
                        "expired", reader)
            }
        }

        reader.endObject()
        return HatchSubscription(isActive = isActive ?: throw Util.missingProperty("isActive",
                "active", reader), isExpired = isExpired ?: throw Util.missingProperty("isExpired",
                "expired", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: HatchSubscription?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        booleanAdapter.toJson(writer, value_.isActive)

        writer.name("expired")
        booleanAdapter.toJson(writer, value_.isExpired)
        writer.endObject()
    }
}
