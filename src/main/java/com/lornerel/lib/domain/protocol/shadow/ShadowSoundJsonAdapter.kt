/*
 * Maps ShadowSound to and from a JSON object keyed id, v, url, mute, until, duration and
 * ignoreVolume. While reading, each recognised key fills a local and clears its bit in a mask, and
 * unknown keys are skipped. Once the object closes, a fully cleared mask leads to a direct
 * constructor call. If any key is missing, it goes through Kotlin's default-argument constructor
 * instead, resolved by reflection once and cached, so absent fields get their defaults. Writing
 * emits all seven keys in declaration order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ShadowSoundJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShadowSound>() {
    /**
     * selectName returns the index here, which matches the when cases from 0 for id through 6 for
     * ignoreVolume.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "v", "url", "mute", "until", "duration",
            "ignoreVolume")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * Shared by volume and duration; likewise the string adapter serves url and until, and the
     * boolean adapter serves mute and ignoreVolume.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "volume")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "mute")

    @Volatile
    private var constructor: Constructor<ShadowSound>? = null

    public override fun fromJson(reader: JsonReader): ShadowSound {
        var result0: Long? = null
        var result1: Int? = null
        var result2: String? = null
        var result3: Boolean? = null
        var result4: String? = null
        var result5: Int? = null
        var result6: Boolean? = null
        // The seven low bits track keys 0 to 6, and a set bit marks a parameter left to its
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value and clears the same bit again.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = this.longAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    result1 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    result2 = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    result3 = this.booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    result4 = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    result5 = this.integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    result6 = this.booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with bits 0 to 6 cleared. Example: {"id":5,"mute":true} clears 1 and 8,
        // leaving -10, so volume, url, until, duration and ignoreVolume take their defaults.
        if (mask0 == -128) {
            return ShadowSound(result0, result1, result2, result3, result4, result5, result6)
        }
        var constructorRef = this.constructor
        if (constructorRef == null) {
            constructorRef =
                    ShadowSound::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                            Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
                            String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)

            this.constructor = constructorRef
        }

        // The arguments are the seven values, then the mask, then null for the marker parameter;
        // their order must match the types given to getDeclaredConstructor above.
        return constructorRef.newInstance(
                result0,
                result1,
                result2,
                result3,
                result4,
                result5,
                result6,
                mask0,
                null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ShadowSound?) {
        // Null input throws; wrap the adapter with nullSafe() to accept it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("v")
        this.integerAdapter.toJson(writer, value_.volume)
        writer.name("url")
        this.stringAdapter.toJson(writer, value_.url)
        writer.name("mute")
        this.booleanAdapter.toJson(writer, value_.mute)
        writer.name("until")
        this.stringAdapter.toJson(writer, value_.until)
        writer.name("duration")
        this.integerAdapter.toJson(writer, value_.durationSecs)
        writer.name("ignoreVolume")
        this.booleanAdapter.toJson(writer, value_.ignoreVolume)
        writer.endObject()
    }

    public override fun toString(): String {
        // 33 is the exact length of the label: 21 + 11 + 1 characters.
        val sb: StringBuilder = StringBuilder(33)
        sb.append("GeneratedJsonAdapter(").append("ShadowSound").append(')')
        return sb.toString()
    }
}
