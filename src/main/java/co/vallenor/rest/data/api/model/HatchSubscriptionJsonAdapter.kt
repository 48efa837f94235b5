/*
 * Converts HatchSubscription to and from JSON, mapping the key "active" to isActive and "expired"
 * to isExpired. Neither field has a default, so fromJson needs no mask or reflective constructor.
 * It requires each key with a non-null value and then calls the constructor directly.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class HatchSubscriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HatchSubscription>() {
    private val options: JsonReader.Options = JsonReader.Options.of("active", "expired")

    /**
     * A primitive boolean adapter shared by both fields.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isActive")

    override fun fromJson(reader: JsonReader): HatchSubscription {
        var result0: Boolean? = null
        var result1: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // Error messages name both the Kotlin property and its JSON key, for example
                // isActive and active.
                0 -> result0 = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isActive", "active", reader)
                1 -> result1 = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isExpired", "expired", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key throws missingProperty, and a repeated key keeps the last value read.
        return HatchSubscription(
            result0 ?: throw Util.missingProperty("isActive", "active", reader),
            result1 ?: throw Util.missingProperty("isExpired", "expired", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: HatchSubscription?) {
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

    /**
     * A capacity of 39 is 21 prefix characters, 17 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String =
            buildString(39) {
                append("GeneratedJsonAdapter(").append("HatchSubscription").append(')')
            }
}
