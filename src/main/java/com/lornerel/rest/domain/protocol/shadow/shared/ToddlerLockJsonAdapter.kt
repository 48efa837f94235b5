/*
 * Converts ToddlerLock to and from JSON objects whose keys match its three nullable string
 * properties. Reading walks the object key by key, storing each value and clearing that key's bit
 * in a mask; unknown keys are skipped. When all three keys were seen, the constructor is called
 * directly. Otherwise a cached reflective constructor receives the mask so ToddlerLock applies its
 * defaults. Writing always emits all three keys, including null values.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ToddlerLockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ToddlerLock>() {
    /**
     * Branch indexes in fromJson follow this order: turnOnAt 0, turnOffAt 1, turnOnMode 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("turnOnAt", "turnOffAt",
            "turnOnMode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "turnOnAt")

    /**
     * Filled on the first read that lacks a key and reused after that; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ToddlerLock>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ToddlerLock").append(')')
    }

    override fun fromJson(reader: JsonReader): ToddlerLock {
        var turnOnAt: String? = null
        var turnOffAt: String? = null
        var turnOnMode: String? = null
        // Bits 0, 1 and 2 start set and are cleared when turnOnAt, turnOffAt and turnOnMode are
        // read. An explicit JSON null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    turnOnAt = nullableStringAdapter.fromJson(reader)
                    // Unset the bit indicating that this parameter was not set.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    turnOffAt = nullableStringAdapter.fromJson(reader)
                    // Unset the bit indicating that this parameter was not set.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    turnOnMode = nullableStringAdapter.fromJson(reader)
                    // Unset the bit indicating that this parameter was not set.
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 to 2 cleared is 0xfffffff8, so all three keys were present. For example,
        // if only turnOnMode appears, the mask is 0xfffffffb and the reflective path runs. Since
        // every default is null, both paths produce equal objects.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ToddlerLock(
                turnOnAt = turnOnAt,
                turnOffAt = turnOffAt,
                turnOnMode = turnOnMode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ToddlerLock> = this.constructorRef ?:
                ToddlerLock::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                turnOnAt,
                turnOffAt,
                turnOnMode,
                mask0,
                null
            )
        }
    }

    /**
     * A null ToddlerLock is rejected; callers must wrap the adapter with nullSafe to write JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: ToddlerLock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("turnOnAt")
        nullableStringAdapter.toJson(writer, value_.turnOnAt)
        writer.name("turnOffAt")
        nullableStringAdapter.toJson(writer, value_.turnOffAt)
        writer.name("turnOnMode")
        nullableStringAdapter.toJson(writer, value_.turnOnMode)
        writer.endObject()
    }
}
