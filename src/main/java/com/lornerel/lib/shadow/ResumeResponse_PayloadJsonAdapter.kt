/*
 * Converts JSON objects to and from ResumeResponse.Payload, reading only the "success" field and
 * skipping every other name. fromJson records in a bit mask whether success was read. If it was,
 * the public constructor is called directly. Otherwise Kotlin's default-argument constructor is
 * looked up by reflection, cached, and given the mask so the declared default applies. toJson
 * writes a single "success" field and rejects a null value.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Minimalni Moshi adapter za `ResumeResponse.Payload` (samo `success`). */
class ResumeResponse_PayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ResumeResponse.Payload>() {

    /**
     * selectName returns 0 for "success" and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    private val successAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

    /**
     * Volatile makes a constructor cached by one thread visible to others, and a race between
     * threads only repeats the lookup.
     */
    @Volatile private var constructorCache: Constructor<ResumeResponse.Payload>? = null

    override fun fromJson(reader: JsonReader): ResumeResponse.Payload {
        var success: Boolean? = false
        // Bit set = parameter was not read and keeps its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = successAdapter.fromJson(reader)
                    if (success == null) throw Util.unexpectedNull(
                        "success",
                        "success",
                        reader
                    )
                    // Clears bit 0 to mark success as read, so -1 (all bits set) becomes
                    // 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // This holds only when bit 0 is clear, meaning success was present, so reflection is
        // skipped.
        if (mask0 == 0xfffffffe.toInt()) {
            return ResumeResponse.Payload(success as Boolean)
        }

        // With bit 0 still set, the defaults constructor ignores the false passed in and uses the
        // declared default for success.
        val ctor = constructorCache ?: ResumeResponse.Payload::class.java
            .getDeclaredConstructor(Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorCache = it }

        return ctor.newInstance(
            success,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResumeResponse.Payload?) {
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("success")
        successAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ResumeResponse.Payload").append(')')
    }
}
