/*
 * Converts Requested to and from a JSON object whose three keys each hold a nested object, decoded
 * by the adapter Moshi supplies for that type. Reading records which keys appeared in a bit mask.
 * If all three appeared, the constructor is called directly. Otherwise a defaults constructor,
 * found by reflection and cached, fills the rest with their null defaults. Writing emits all three
 * keys in order.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RequestedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Requested>() {
    private val options: JsonReader.Options = JsonReader.Options.of("adhoc", "alarms", "routine")

    private val adhocAdapter: JsonAdapter<Adhoc?> = moshi.adapter(Adhoc::class.java, emptySet(),
        "adhoc")

    private val alarmsAdapter: JsonAdapter<Alarms?> = moshi.adapter(Alarms::class.java, emptySet(),
        "alarms")

    private val routineAdapter: JsonAdapter<Routine?> = moshi.adapter(Routine::class.java,
        emptySet(), "routine")

    /**
     * Cached on first use; volatile so other threads see it, and concurrent first reads may just
     * repeat the lookup.
     */
    @Volatile
    private var constructor: Constructor<Requested>? = null

    override fun fromJson(reader: JsonReader): Requested {
        var adhoc: Adhoc? = null
        var alarms: Alarms? = null
        var routine: Routine? = null
        // Bits 0, 1 and 2 stand for adhoc, alarms and routine, and each is cleared when its key is
        // read. Example: an object holding only alarms leaves 0xfffffffd, so adhoc and routine
        // take their null defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    adhoc = adhocAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    alarms = alarmsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    routine = routineAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits are clear. Because every default here is null, both
        // branches give the same result, and an explicit JSON null and a missing key yield the
        // same value.
        return if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Requested(
                adhoc,
                alarms,
                routine
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructor ?: Requested::class.java.getDeclaredConstructor(
                Adhoc::class.java,
                Alarms::class.java,
                Routine::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The mask follows the three values, and the marker slot is passed as null.
            localConstructor.newInstance(
                adhoc,
                alarms,
                routine,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Requested?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adhoc")
        adhocAdapter.toJson(writer, value.adhoc)
        writer.name("alarms")
        alarmsAdapter.toJson(writer, value.alarms)
        writer.name("routine")
        routineAdapter.toJson(writer, value.routine)
        writer.endObject()
    }

    /**
     * 31 = 21 prefix characters + 9 for Requested + 1 closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Requested").append(')')
    }
}
