/*
 * Reads and writes Subscriber as a JSON object, using one adapter for the id, one for the boolean
 * flag and one for both dates. fromJson collects fields into nullable locals in any key order and
 * skips unknown keys. After the object closes, it throws if id or expired never appeared. The
 * Kotlin property isExpired is carried under the JSON key expired in both directions.
 */
package com.lornerel.lib.domain.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class SubscriberJsonAdapter(moshi: Moshi) : JsonAdapter<Subscriber>() {
    /**
     * Indexes 0 to 3 returned by selectName map to these names in order, so reordering them would
     * send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "expireDate",
            "signupDate", "expired")

    /**
     * The adapter for the primitive long yields no usable null, so a JSON null for id is rejected
     * by the throw in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * The same adapter serves both expireDate and signupDate, so any Date format applies equally
     * to the two.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            emptySet(), "expireDate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isExpired")



    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Subscriber").append(')')
    }

    override fun fromJson(reader: JsonReader): Subscriber {
        // Nulls mark fields not yet seen, which lets the checks after the loop tell a missing id
        // or expired apart from a present one.
        var id: Long? = null
        var expireDate: Date? = null
        var signupDate: Date? = null
        var isExpired: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null id fails at once, naming the key, while a missing id fails
                    // only when the Subscriber is built.
                    id = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // Both dates accept null or absence and stay null either way.
                    expireDate = this.nullableDateAdapter.fromJson(reader)
                }
                2 -> {
                    signupDate = this.nullableDateAdapter.fromJson(reader)
                }
                3 -> {
                    isExpired = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isExpired", "expired", reader)
                }
            }
        }
        reader.endObject()
        return Subscriber(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                expireDate = expireDate,
                signupDate = signupDate,
                isExpired = isExpired ?: throw Util.missingProperty("isExpired", "expired",
                        reader))
    }

    override fun toJson(writer: JsonWriter, value_: Subscriber?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("expireDate")
        this.nullableDateAdapter.toJson(writer, value_.expireDate)
        writer.name("signupDate")
        this.nullableDateAdapter.toJson(writer, value_.signupDate)
        writer.name("expired")
        // The flag is written under expired, matching the key fromJson reads, so a round trip
        // keeps it.
        this.booleanAdapter.toJson(writer, value_.isExpired)
        writer.endObject()
    }
}
