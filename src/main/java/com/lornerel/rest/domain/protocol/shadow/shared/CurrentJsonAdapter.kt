/*
 * Converts Current to and from a JSON object with the keys srId, playing, step, color and sound,
 * handing each value to a nullable adapter taken from the Moshi instance at construction. fromJson
 * records in a bitmask which keys appeared, and that mask chooses between the plain constructor
 * and Kotlin's default-argument constructor. toJson writes every key in a fixed order. The cached
 * constructor is the only mutable state.
 */
package com.lornerel.rest.domain.protocol.shadow.shared

import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurrentJsonAdapter(moshi: Moshi) : JsonAdapter<Current>() {

    /**
     * The order here sets the indexes selectName returns, so the when branches 0 to 4 must stay in
     * the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("srId", "playing", "step", "color", "sound")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "srId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "playing")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "step")

    private val nullableColorContentAdapter: JsonAdapter<ColorContent?> =
            moshi.adapter(ColorContent::class.java, emptySet(), "color")

    private val nullableSoundContentAdapter: JsonAdapter<SoundContent?> =
            moshi.adapter(SoundContent::class.java, emptySet(), "sound")

    /**
     * Filled on the first object that lacks any key and reused afterwards, so the reflective
     * lookup is not repeated; volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Current>? = null

    override fun toString(): String = StringBuilder(29).append("GeneratedJsonAdapter(").append("Current").append(')').toString()

    override fun fromJson(reader: JsonReader): Current? {
        var srId: Long? = null
        var playing: String? = null
        var step: Int? = null
        var color: ColorContent? = null
        var sound: SoundContent? = null
        // All bits start set, and reading a key clears its bit (srId 1, playing 2, step 4, color
        // 8, sound 16), even when the value is JSON null. A repeated key is read again and the
        // later value wins.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    srId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    playing = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    step = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    color = nullableColorContentAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    sound = nullableSoundContentAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, meaning every key appeared, so no defaults are
        // needed.
        if (mask0 == -32) {
            @Suppress("UNCHECKED_CAST")
            return Current(
                    srId = srId,
                    playing = playing,
                    step = step,
                    color = color,
                    sound = sound
            )
        } else {
            // Otherwise the bits still set tell the default-argument constructor which parameters
            // take their defaults; for example, only srId and step present gives mask -6, leaving
            // playing, color and sound at their defaults. The trailing null fills the marker
            // parameter.
            val localConstructor: Constructor<Current> = this.constructorRef ?:
                    Current::class.java.getDeclaredConstructor(Long::class.javaObjectType, String::class.java, Int::class.javaObjectType, ColorContent::class.java, SoundContent::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    srId,
                    playing,
                    step,
                    color,
                    sound,
                    mask0,
                    null
            )
        }
    }

    /**
     * Every key is written even when its property is null; whether those nulls reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Current?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("srId")
        nullableLongAdapter.toJson(writer, value_.srId)
        writer.name("playing")
        nullableStringAdapter.toJson(writer, value_.playing)
        writer.name("step")
        nullableIntAdapter.toJson(writer, value_.step)
        writer.name("color")
        nullableColorContentAdapter.toJson(writer, value_.color)
        writer.name("sound")
        nullableSoundContentAdapter.toJson(writer, value_.sound)
        writer.endObject()
    }
}
