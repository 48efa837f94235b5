/*
 * Converts Current to and from a JSON object with the keys playing, sound and step, handing each
 * value to a nullable adapter obtained from Moshi. fromJson records in a bit mask which keys were
 * present. If every key was present it calls the plain constructor. If any key was absent it calls
 * Kotlin's default-argument constructor, found by reflection and cached in constructorRef. toJson
 * always writes all three names in a fixed order.
 */
package com.lornerel.lib.domain.protocol.shadow.evvaVik

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurrentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Current>() {
    /**
     * selectName returns the indexes 0, 1 and 2 from this list, so the key order here must match
     * the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playing", "sound", "step")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "playing")

    private val nullableSoundContentAdapter: JsonAdapter<SoundContent?> =
        moshi.adapter(SoundContent::class.java, emptySet(), "sound")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "step")

    /**
     * Set on the first read that misses a key and reused after that; concurrent first reads may
     * each perform the lookup and store it.
     */
    @Volatile private var constructorRef: Constructor<Current>? = null

    override fun fromJson(reader: JsonReader): Current {
        reader.beginObject()
        var playing: String? = null
        var sound: SoundContent? = null
        var step: Int? = null
        // Starts with every bit set, and each key that is read clears its own bit, so a bit still
        // set means that parameter takes its default. For example, {"playing":"x"} leaves the mask
        // at -2.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so both the name and its value
                    // are skipped here.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    playing = this.nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, and a repeated key overwrites
                    // the earlier value.
                    mask = mask and 1.inv()
                } // 0xFFFFFFFE
                1 -> {
                    sound = this.nullableSoundContentAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                } // 0xFFFFFFFD
                2 -> {
                    step = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                } // 0xFFFFFFFB
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 were all cleared, so every key was present.
        if (mask == -8) {
            return Current(
                playing = playing,
                sound = sound,
                step = step
            )
        } else {
            val localConstructor = constructorRef
                ?: Current::class.java.getDeclaredConstructor(
                    String::class.java,
                    SoundContent::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            // The trailing null fills the marker parameter; any mask bit still set makes that
            // field take its default, which is null for all three.
            return localConstructor.newInstance(playing, sound, step, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Current?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playing")
        // Whether a null value is actually emitted depends on the writer's serializeNulls setting.
        this.nullableStringAdapter.toJson(writer, value_.playing)
        writer.name("sound")
        this.nullableSoundContentAdapter.toJson(writer, value_.sound)
        writer.name("step")
        this.nullableIntAdapter.toJson(writer, value_.step)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(29)
        sb.append("GeneratedJsonAdapter(").append("Current").append(')')
        return sb.toString()
    }
}
