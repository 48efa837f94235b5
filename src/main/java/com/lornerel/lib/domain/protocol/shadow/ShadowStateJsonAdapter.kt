/*
 * Reads and writes ShadowState<T> as a JSON object with "desired" and "reported" keys, parsing
 * both values with one Moshi adapter for T. fromJson accepts the keys in any order, skips unknown
 * ones and records in a bitmask which fields it saw. When both were seen it calls the constructor
 * directly; otherwise it calls Kotlin's default-argument constructor through reflection and caches
 * that constructor in constructorRef. toJson always writes both keys.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class ShadowStateJsonAdapter<T>(
        moshi: Moshi,
        types: Array<out Type>
) : JsonAdapter<ShadowState<T>>() {
    init {
        // The adapter is built for a parameterized ShadowState, so exactly one type argument (T)
        // must be passed; any other count throws IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ShadowState").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("desired", "reported")

    /**
     * One adapter serves both fields, since both hold T.
     */
    private val valueAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "desired")

    public override fun fromJson(reader: JsonReader): ShadowState<T> {
        var desired: T? = null
        var reported: T? = null
        // Starts with all bits set; reading desired clears bit 0 and reading reported clears bit
        // 1, even when the value read is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // Unknown name, skip it.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    desired = valueAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0001.inv()
                }
                1 -> {
                    reported = valueAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // With both keys read the mask is -1 with its low two bits cleared, 0xFFFFFFFC. Example:
        // {"desired":{}} clears only bit 0, giving 0xFFFFFFFE, so the reflective path runs and
        // reported takes its default.
        return if (mask0 == 0xFFFF_FFFC.toInt()) {
            // All parameters are present
            ShadowState(
                    desired = desired,
                    reported = reported
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            (ShadowState::class.java.getDeclaredConstructor(Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ShadowState<T>>).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    desired,
                    reported,
                    mask0,
                    null
            )
        }
    }

    public override  fun toJson(writer: JsonWriter, value_: ShadowState<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("desired")
        valueAdapter.toJson(writer, value_.desired)
        writer.name("reported")
        valueAdapter.toJson(writer, value_.reported)
        writer.endObject()
    }

    /**
     * Set on the first object that lacks a key; concurrent first calls may each look it up, and
     * each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ShadowState<T>>? = null
}
