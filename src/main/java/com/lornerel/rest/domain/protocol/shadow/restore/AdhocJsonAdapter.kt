/*
 * Moshi adapter that turns a JSON object with optional id, reason and status into Adhoc and back.
 * fromJson records in a bit mask which names appeared. If all three were present, it calls the
 * ordinary constructor. Otherwise it falls back to Kotlin's synthetic defaults constructor, which
 * is found once by reflection and cached, so absent fields take their declared defaults. toJson
 * writes the three fields in a fixed order and passes nulls to the nullable value adapters.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * com.lornerel.rest.domain.protocol.shadow.restore.AdhocJsonAdapter
 */
public class AdhocJsonAdapter(moshi: Moshi) : JsonAdapter<Adhoc>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "reason", "status")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "reason")

    @Volatile
    private var constructorRef: Constructor<Adhoc>? = null

    public override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Adhoc").append(')')
    }

    public override fun fromJson(reader: JsonReader): Adhoc {
        var id: Long? = null
        var reason: String? = null
        var status: String? = null
        // The mask starts with every bit set. Each decoded field clears its own bit (id bit 0,
        // reason bit 1, status bit 2), so a bit that is still set means that property was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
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
        // When all three fields were seen, the mask is 0xfffffff8. For example, if only id is
        // present the mask is 0xfffffffe, so the defaults path runs instead.
        if (mask == 0xfffffff8.toInt()) {
            return Adhoc(
                    id = id,
                    reason = reason,
                    status = status
            )
        }
        // The constructor is looked up on the first call that takes the defaults path and is
        // stored in the volatile field. Concurrent first calls may each look it up.
        val localConstructor: Constructor<Adhoc> = this.constructorRef ?:
                Adhoc::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The trailing mask tells the constructor which arguments to replace with their defaults.
        // The final null fills the marker parameter.
        return localConstructor.newInstance(
                id,
                reason,
                status,
                mask,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Adhoc?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value_.id)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
