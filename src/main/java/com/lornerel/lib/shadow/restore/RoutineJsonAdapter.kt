/*
 * Converts Routine to and from a JSON object with the keys id, reason and status, using one Long
 * adapter and one String adapter shared by both text fields. Reading skips unknown keys and tracks
 * seen keys in a mask. It calls the constructor directly when all three keys appeared, and
 * otherwise uses a reflective defaults constructor that is looked up once and cached. Writing
 * emits all three keys in a fixed order.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoutineJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Routine>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "reason", "status")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "id")

    /**
     * Serves both reason and status, which are stored as raw strings rather than enum values.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "reason")

    /**
     * Filled on the first read that misses a key and reused afterwards; volatile so other threads
     * see the cached value.
     */
    @Volatile
    private var constructor: Constructor<Routine>? = null

    override fun fromJson(reader: JsonReader): Routine {
        var id: Long? = null
        var reason: String? = null
        var status: String? = null
        // Bits 0 to 2 track id, reason and status. Example: an object holding only id leaves
        // 0xfffffffe, so reason and status take their null defaults through the reflective path.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    reason = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    status = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Since all Routine defaults are null, both branches produce the same object for the same
        // input; the mask decides only whether reflection is needed.
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Routine(
                id,
                reason,
                status
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructor ?: Routine::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The argument order must match the lookup above: the three values, then the mask,
            // then null for the marker.
            localConstructor.newInstance(
                id,
                reason,
                status,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Routine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("reason")
        stringAdapter.toJson(writer, value.reason)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * 29 = 21 prefix characters + 7 for Routine + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Routine").append(')')
    }
}
