/*
 * Maps DeviceDefaultsShadow to and from a JSON object keyed v, i, colorId and soundId. One
 * nullable Int adapter serves both volume and intensity, and one nullable Long adapter serves
 * colorId and soundId. fromJson clears one mask bit per key seen. If any key was missing, it
 * builds the object via the cached reflective default-argument constructor so the missing fields
 * keep their defaults. toJson writes all four names in the same order.
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeviceDefaultsShadowJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeviceDefaultsShadow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("v", "i", "colorId", "soundId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "volume")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "colorId")

    /**
     * Looked up on the first read that misses a key; its signature lists the four boxed fields,
     * the Int mask and the marker.
     */
    @Volatile private var constructorRef: Constructor<DeviceDefaultsShadow>? = null

    override fun fromJson(reader: JsonReader): DeviceDefaultsShadow {
        reader.beginObject()
        // For example, {"v":3,"colorId":7} clears the bits with values 1 and 4, leaving -6, so
        // intensity and soundId take their defaults.
        var mask: Int = -1
        var volume: Int? = null
        var intensity: Int? = null
        var colorId: Long? = null
        var soundId: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are skipped together with their values instead of failing the
                    // read.
                    reader.skipValue()
                }
                0 -> {
                    volume = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv() // 0xFFFFFFFE
                } // 00000001
                1 -> {
                    intensity = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv() // 0xFFFFFFFD
                } // 00000010
                2 -> {
                    colorId = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 4.inv() // 0xFFFFFFFB
                } // 00000100
                3 -> {
                    soundId = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 8.inv() // 0xFFFFFFF7
                } // 00001000
            }
        }
        reader.endObject()
        // Reached only when all four keys were read, even if some of them held JSON null.
        if (mask == -16) { // 0xFFFFFFF0
            return DeviceDefaultsShadow(
                volume = volume,
                intensity = intensity,
                colorId = colorId,
                soundId = soundId
            )
        } else {
            val localConstructor = constructorRef
                ?: DeviceDefaultsShadow::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Long::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // The argument order must match the getDeclaredConstructor parameter list above,
            // ending with the mask and null for the marker.
            return localConstructor.newInstance(volume, intensity, colorId, soundId, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDefaultsShadow?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The short names v and i are written, so the output can be read back by fromJson.
        writer.name("v")
        this.nullableIntAdapter.toJson(writer, value_.volume)
        writer.name("i")
        this.nullableIntAdapter.toJson(writer, value_.intensity)
        writer.name("colorId")
        this.nullableLongAdapter.toJson(writer, value_.colorId)
        writer.name("soundId")
        this.nullableLongAdapter.toJson(writer, value_.soundId)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(42)
        sb.append("GeneratedJsonAdapter(").append("DeviceDefaultsShadow").append(')')
        return sb.toString()
    }
}
