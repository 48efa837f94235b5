/*
 * Converts ClockShadow to and from a five-key JSON object through Moshi. fromJson marks each key
 * it reads by clearing a bit in a mask. When all five keys were seen it calls the primary
 * constructor; otherwise it calls the cached default-argument constructor, so missing fields take
 * their defaults. toJson writes the five keys back in a fixed order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClockShadowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClockShadow>() {

    /**
     * Index in this list decides the bit cleared in fromJson: "i" is bit 1 and "turnOffMode" is
     * bit 0x10; "i" is the JSON name of intensity.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("i", "flags", "turnOnAt", "turnOffAt", "turnOffMode")

    private val intensityAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "intensity")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "flags")

    /**
     * One String? adapter serves turnOnAt, turnOffAt and turnOffMode.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "turnOnAt")

    @Volatile
    private var constructorRef: Constructor<ClockShadow>? = null

    override fun fromJson(reader: JsonReader): ClockShadow {
        var intensity: Long? = null
        var flags: Int? = null
        var turnOnAt: String? = null
        var turnOffAt: String? = null
        var turnOffMode: String? = null
        // Each bit still set marks a field that was absent from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    intensity = intensityAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    flags = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    turnOnAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    turnOffAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    turnOffMode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared. Example: a body with only "flags" gives mask0
        // = -1 and ~2 = -3, so intensity, turnOnAt, turnOffAt and turnOffMode take their defaults
        // through the constructor below.
        if (mask0 == -32) {
            return ClockShadow(intensity, flags, turnOnAt, turnOffAt, turnOffMode)
        }
        // Missing fields fall back to the constructor defaults via the synthetic constructor.
        val localConstructor: Constructor<ClockShadow> = this.constructorRef
            ?: ClockShadow::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Kotlin's default-argument constructor takes the mask after the five values, plus a
        // marker slot passed as null.
        return localConstructor.newInstance(
            intensity,
            flags,
            turnOnAt,
            turnOffAt,
            turnOffMode,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClockShadow?) {
        // Null input throws; callers must wrap the adapter in nullSafe() to emit JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; whether null entries survive depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("i")
        intensityAdapter.toJson(writer, value_.intensity)
        writer.name("flags")
        nullableIntAdapter.toJson(writer, value_.flags)
        writer.name("turnOnAt")
        nullableStringAdapter.toJson(writer, value_.turnOnAt)
        writer.name("turnOffAt")
        nullableStringAdapter.toJson(writer, value_.turnOffAt)
        writer.name("turnOffMode")
        nullableStringAdapter.toJson(writer, value_.turnOffMode)
        writer.endObject()
    }

    /**
     * 33 is the exact length of "GeneratedJsonAdapter(ClockShadow)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ClockShadow").append(')')
    }
}
