/*
 * Converts DeviceDefaults to and from JSON with Moshi. fromJson reads the known keys through
 * nullable Int and Long adapters and records in a bitmask which keys appeared. toJson writes all
 * four keys in a fixed order. The options list, the when indices, the mask bits and the reflective
 * constructor's parameter types all follow the same property order, so any property change must
 * update all of them together.
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class DeviceDefaultsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceDefaults>() {
    /**
     * selectName returns the index in this list, so the order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("v", "i", "colorId", "soundId")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "volume")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "colorId")

    @Volatile
    private var constructorRef: Constructor<DeviceDefaults>? = null

    /**
     * Capacity 36 is the exact length of "GeneratedJsonAdapter(DeviceDefaults)": 21 + 14 + 1.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeviceDefaults").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceDefaults {
        var volume: Int? = null
        var intensity: Int? = null
        var colorId: Long? = null
        var soundId: Long? = null
        // Bits left set mark properties missing from the JSON, so their defaults are used.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1; each one is skipped together with its value, so extra
            // keys never fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null still clears its bit, so null is passed
                    // explicitly rather than taking the default.
                    volume = nullableIntAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    intensity = nullableIntAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    colorId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    soundId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, which means all four keys appeared, so the
        // plain constructor is called without reflection.
        if (mask == -16) {
            return DeviceDefaults(
                volume = volume,
                intensity = intensity,
                colorId = colorId,
                soundId = soundId
            )
        } else {
            // Otherwise the code uses Kotlin's synthetic defaults constructor, where each set bit
            // in the mask selects that parameter's declared default. For example, {"v":5} leaves
            // mask at -2 with bits 1 to 3 set, so intensity, colorId and soundId take their
            // defaults.
            val localConstructor: Constructor<DeviceDefaults> = this.constructorRef ?: DeviceDefaults::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the DefaultConstructorMarker parameter.
            return localConstructor.newInstance(volume, intensity, colorId, soundId, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeviceDefaults?) {
        // A null value is rejected; callers that may write null must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null; whether a null entry appears depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("v")
        nullableIntAdapter.toJson(writer, value_.volume)
        writer.name("i")
        nullableIntAdapter.toJson(writer, value_.intensity)
        writer.name("colorId")
        nullableLongAdapter.toJson(writer, value_.colorId)
        writer.name("soundId")
        nullableLongAdapter.toJson(writer, value_.soundId)
        writer.endObject()
    }
}
