/*
 * Converts ToddlerLock to and from a JSON object with three string keys, for use with Moshi.
 * Reading collects whichever of turnOnAt, turnOffAt and turnOnMode appear and tracks the keys it
 * has seen in a bitmask. It then calls either the plain constructor or a cached reflective one
 * that fills absent values with the class defaults. Writing emits all three keys in a fixed order.
 */
package com.lornerel.lib.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToddlerLockJsonAdapter(moshi: Moshi) : JsonAdapter<ToddlerLock>() {
    public override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter").append('(').append("ToddlerLock").append(')')
    }

    public override fun fromJson(reader: JsonReader): ToddlerLock {
        var turnOnAt: String? = null
        var turnOffAt: String? = null
        var turnOnMode: String? = null
        // The mask starts with every bit set, and reading key i clears bit i. A low bit that is
        // still set afterwards marks that argument as absent.
        var `_mask0` = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            0 -> {
                // turnOnAt
                turnOnAt = stringAdapter.fromJson(reader)
                `_mask0` = `_mask0` and 1.inv()
            }
            1 -> {
                // turnOffAt
                turnOffAt = stringAdapter.fromJson(reader)
                `_mask0` = `_mask0` and 2.inv()
            }
            2 -> {
                // turnOnMode
                turnOnMode = stringAdapter.fromJson(reader)
                `_mask0` = `_mask0` and 4.inv()
            }
            -1 -> {
                // Keys not listed in options are dropped along with their values, so extra fields
                // do not fail the parse.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        val result: ToddlerLock
        // 0xfffffff8 is -1 with only its three low bits cleared, which means all three keys were
        // read. If only turnOnAt arrived, the mask is 0xfffffffe, so the reflective path runs and
        // defaults fill turnOffAt and turnOnMode.
        if (`_mask0` == 0xfffffff8.toInt()) {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression", "UNCHECKED_CAST_TO_NOT_NULLABLE")
            result = ToddlerLock(
                turnOnAt = turnOnAt,
                turnOffAt = turnOffAt,
                turnOnMode = turnOnMode
            )
        } else {
            // Reflective fallback (default arguments)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ToddlerLock> = this.constructorRef ?: ToddlerLock::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The default-argument constructor takes the three values, the mask and a null marker.
            // It replaces each argument whose mask bit is set with its default.
            result = localConstructor.newInstance(
                turnOnAt,
                turnOffAt,
                turnOnMode,
                `_mask0`,
                null
            )
        }
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: ToddlerLock?): Unit {
        // Only a null ToddlerLock is rejected. A non-null one with null fields still passes each
        // field to stringAdapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("turnOnAt")
        stringAdapter.toJson(writer, value_.turnOnAt)

        writer.name("turnOffAt")
        stringAdapter.toJson(writer, value_.turnOffAt)

        writer.name("turnOnMode")
        stringAdapter.toJson(writer, value_.turnOnMode)

        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("turnOnAt", "turnOffAt",
            "turnOnMode")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "turnOnAt")

    /**
     * Holds the reflective constructor after the first lookup. Volatile makes the stored reference
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ToddlerLock>? = null
}
