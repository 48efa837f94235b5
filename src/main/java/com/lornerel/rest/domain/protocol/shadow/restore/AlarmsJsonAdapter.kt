/*
 * Moshi adapter that converts Alarms to and from a JSON object with optional ids, status and
 * reason. fromJson decodes ids as a list of boxed longs and decodes both strings through one
 * shared nullable adapter, tracking the names it has seen in a mask. When any name is missing, it
 * invokes the reflective defaults constructor so the data class's own defaults apply. toJson emits
 * ids, status and reason in that order.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * com.lornerel.rest.domain.protocol.shadow.restore.AlarmsJsonAdapter
 */
public class AlarmsJsonAdapter(moshi: Moshi) : JsonAdapter<Alarms>() {
    /**
     * Positions 0 to 2 here select the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ids", "status", "reason")

    /**
     * The adapter is built for a parameterized List<Long> type, so each element is decoded as a
     * boxed Long.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(), "ids")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<Alarms>? = null

    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Alarms").append(')')
    }

    public override fun fromJson(reader: JsonReader): Alarms {
        var ids: List<Long>? = null
        var status: String? = null
        var reason: String? = null
        // Each field clears its own bit: ids bit 0, status bit 1, reason bit 2. An explicit JSON
        // null still clears its bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ids = nullableListOfLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, JSON with only ids and status clears bits 0 and 1, giving 0xfffffffc rather
        // than 0xfffffff8, so reason is filled from its default.
        if (mask == 0xfffffff8.toInt()) {
            return Alarms(
                    ids = ids,
                    status = status,
                    reason = reason
            )
        }
        // The parameter types match Kotlin's synthetic defaults constructor: the three properties,
        // the int mask and the marker class. The constructor is cached after the first lookup.
        val localConstructor: Constructor<Alarms> = this.constructorRef ?:
                Alarms::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
                ids,
                status,
                reason,
                mask,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Alarms?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        nullableListOfLongAdapter.toJson(writer, value_.ids)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }
}
